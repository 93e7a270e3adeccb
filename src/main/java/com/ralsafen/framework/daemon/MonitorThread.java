/*
 * Enforces a timeout on the threads held in a shared Vector of ProcessThread objects. Once a
 * second it locks that Vector and adds one unit of elapsed time to the status of each thread's
 * current ProcessEvent. It interrupts a thread whose time has passed the configured limit, unless
 * its status code is 0, 3 or 4. The Vector is shared with whoever fills it, so both sides must
 * synchronize on the Vector itself.
 */
package com.ralsafen.framework.daemon;

import java.util.Iterator;
import java.util.Vector;

/**
 * Classe monitora o timeout para todos os processos em andamento
 *
 */
public class MonitorThread extends Thread 
{
    
    /**
     * Vetor de threads
     */
    Vector m_oVector = null;
    
    /**
     * Timeout
     */
    int m_iTimeout = 0;
    
    /** 
     * Construtor de Monitor Thread
     * @param oVector               Lista de Threads
     * @param iTimeout              Timeout total do servidor
     */
    public MonitorThread(Vector oVector, int iTimeout) 
    {
	// Marking the thread as a daemon lets the JVM exit while this endless loop is still running;
	// it must be set here, before start.
	setDaemon(true);
	
	m_oVector = oVector;
	m_iTimeout = iTimeout;
    }
    
    /**
     * A cada segundo incrementa o tempo de cada processo e interrompe
     * os que ultrapassaram o timeout
     */
    public void run() 
    {
	Iterator oIterator = null;
	ProcessThread oProcessThread = null;
	
	int nContador = 0;
	int nCurrentTime = 0;
	
	try {
	    while (!isInterrupted()) {
		// Holding the Vector's own monitor keeps other code that locks it from adding or removing
		// threads during a pass.
		synchronized (m_oVector) {
                    try {
                        // The loop walks from the last index down to 0, so an empty Vector simply
                        // skips the pass.
                        for (nContador = m_oVector.size() - 1; nContador >= 0; nContador--) {
                            oProcessThread = (ProcessThread)m_oVector.get(nContador);
                            
                            if (oProcessThread.getProcessEvent() != null) {
                                // The value returned by addTime is what gets compared with the
                                // timeout.
                                nCurrentTime = oProcessThread.getProcessEvent().getProcessStatus().addTime(1);
                                
                                // Threads whose status code is 0, 3 or 4 are never interrupted,
                                // however long they have run.
                                if (!(oProcessThread.getProcessEvent().getProcessStatus().getProcessStatus() == 0)) {
                                    if (!(oProcessThread.getProcessEvent().getProcessStatus().getProcessStatus() == 3)) {
                                        if (!(oProcessThread.getProcessEvent().getProcessStatus().getProcessStatus() == 4)) {
                                            if (nCurrentTime > m_iTimeout) {
                                                // A timeout of 0 turns interruption off; with 30, a
                                                // thread is interrupted on the tick where its time
                                                // reaches 31.
                                                if (m_iTimeout != 0) {
                                                    oProcessThread.interrupt();
                                                }
                                            }
                                            
                                        }
                                        
                                    }
                                    
                                }
                                
                            }
                            
                        }
                        
                    } catch (Throwable t)
                    {
                        // Any error in one pass is printed and swallowed, so the monitor keeps
                        // running on the next second.
                        t.printStackTrace();
                    }
                    
		}
                
		// The sleep happens outside the synchronized block, so the Vector is not held locked while
		// the thread waits.
		Thread.sleep(1000);
	    }
	    
	} catch (Exception e) 
        {
	    // An interrupt while sleeping throws InterruptedException, which lands here and ends run.
	    e.printStackTrace();
		
	}
	
    }
    
}
