/*
 * Tests of the thread-pooled Server, driven through anonymous listeners: a SimpleServer hands out
 * messages until it returns null, and a SimpleProcess handles each one. Shared AtomicIntegers
 * count running, finished, interrupted and failed executions, so the test thread can poll them and
 * assert limits. A third test uses Semaphore directly and checks that raising its maximum releases
 * a blocked getter.
 */
package com.ralsafen.framework.daemon;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** O servidor com pool de threads. */
public class ServerTest {

	@Test(timeout = 20000)
	public void maxProcessDoisProcessaTodasEMonitorInterrompeOLento() throws Exception {
		// One slow message that sleeps 15 s, far beyond the configured timeout, plus five quick
		// ones of 300 ms each.
		final Iterator mensagens = Arrays.asList("lento", "1", "2", "3", "4", "5").iterator();
		// rodando counts executions in progress, and maximo keeps the highest value rodando ever
		// reached.
		final AtomicInteger rodando = new AtomicInteger(), maximo = new AtomicInteger(), feitas = new AtomicInteger(), interrompidas = new AtomicInteger();
		Server server = new Server();
		server.setMaxProcess(2);
		server.setTimeout(1);
		server.addServerListener(new SimpleServer() {
			public Object getMessage() {
				// Returns null once the list is exhausted, which signals that no message is
				// waiting.
				return mensagens.hasNext() ? mensagens.next() : null;
			}
		});
		server.addProcessListener(new SimpleProcess() {
			public boolean execute(Object trans, Object mensagem) throws InterruptedException {
				maximo.accumulateAndGet(rodando.incrementAndGet(), Math::max);
				try {
					Thread.sleep("lento".equals(mensagem) ? 15000 : 300);
					feitas.incrementAndGet();
				} catch (InterruptedException e) {
					interrompidas.incrementAndGet();
					// Counts the interruption and then rethrows it instead of swallowing it.
					throw e;
				} finally {
					rodando.decrementAndGet();
				}
				return true;
			}
		});
		// The test polls the counters after run, so run must return while the work continues on
		// other threads.
		server.run();
		// Waits for all five quick messages and for the slow one to be interrupted; the test's 20
		// s limit bounds the wait.
		while (feitas.get() < 5 || interrompidas.get() < 1) {
			Thread.sleep(100);
		}
		// With setMaxProcess(2) at most two executions overlap, and the interrupted slow message
		// never adds to feitas.
		assertEquals(2, maximo.get());
		assertEquals(5, feitas.get());
	}

	@Test(timeout = 20000)
	public void processoQueLancaErroAvisaAFalha() throws Exception {
		final Iterator mensagens = Arrays.asList("erro").iterator();
		final AtomicInteger falhas = new AtomicInteger();
		Server server = new Server();
		server.setMaxProcess(1);
		server.addServerListener(new SimpleServer() {
			public Object getMessage() {
				return mensagens.hasNext() ? mensagens.next() : null;
			}
		});
		server.addProcessListener(new SimpleProcess() {
			public boolean execute(Object trans, Object mensagem) {
				// Every execution throws, so the test ends only once the fail callback has been
				// called.
				throw new IllegalStateException("" + mensagem);
			}

			public void fail() {
				falhas.incrementAndGet();
			}
		});
		server.run();
		while (falhas.get() < 1) {
			Thread.sleep(100);
		}
	}

	@Test(timeout = 5000)
	public void aumentarOMaximoLiberaQuemEspera() throws Exception {
		final Semaphore semaforo = new Semaphore(1);
		// Takes the only permit, so the other thread's get blocks.
		semaforo.get();
		Thread espera = new Thread() {
			public void run() {
				try {
					semaforo.get();
				} catch (InterruptedException e) {
				}
			}
		};
		espera.start();
		// Waits until m_nOnGet is non-zero, so the maximum is raised only after the other thread
		// is blocked in get.
		while (semaforo.m_nOnGet == 0) {
			Thread.sleep(10);
		}
		semaforo.setMaxCounter(2);
		espera.join();
		// After the maximum rises to 2, the waiting thread takes the new slot, leaving the counter
		// at 2.
		assertEquals(2, semaforo.getCounter());
	}
}
