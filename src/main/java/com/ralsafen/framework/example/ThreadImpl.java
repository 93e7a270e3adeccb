/*
 * Two threads each add one to a shared static counter every second, ten times, through the
 * synchronized static adiciona.
 */
package com.ralsafen.framework.example;

public class ThreadImpl implements Runnable {

	private static int valor;

	public ThreadImpl () {
		// valor is static, so building a second instance resets the count that already-running
		// threads share.
		valor = 0;
	}

	public static synchronized int adiciona (int incremento) {
		valor += incremento;
		return valor;
	}

	public void run () {
		int contador = 0;
		while (true) {
			try {
				Thread.sleep(1000);
				System.out.println("valor [" + adiciona(1) + "]");
				if ( ++contador >= 10)
					break;
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public static void main (String[] args) {
		Thread th1 = new Thread (new ThreadImpl());
		th1.start();
		Thread th2 = new Thread (new ThreadImpl());
		th2.start();
	}
}
