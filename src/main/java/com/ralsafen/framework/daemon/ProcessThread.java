/*
 * Worker loop that takes queued events from a shared repository, runs the ProcessInt callback on
 * each and records the outcome in that event's ProcessStatus. Each pass marks the thread
 * WAIT_MESSAGE, tries to take an event, switches to PROCESS_MESSAGE while execute runs, calls
 * sucessfull or fail, then sleeps for the interval. The loop stops only when the thread is
 * interrupted. On exit it posts once to the semaphore of the last event taken and then drops its
 * references.
 */
package com.ralsafen.framework.daemon;

public class ProcessThread extends Thread
{
	/**
	 * Values returned by getThreadStatus; Server counts threads in WAIT_MESSAGE to decide whether
	 * it needs to start a new worker.
	 */
	public static final int WAIT_MESSAGE    	= 0;
	public static final int PROCESS_MESSAGE 	= 1;
	public static final int INIT	        	= 2;
	
	private int 				   m_status              = ProcessThread.INIT;
	private ProcessMessageRepository m_oProcessRepository  = null;
	private ProcessInt               m_oProcessInt         = null;
	private ProcessEvent			 m_oProcessEvent	   = null;
	/**
	 * Pause in milliseconds between polls of the repository.
	 */
	private int						 m_interval			   = 100;
	private Semaphore				 m_oSemaphore		   = null;
	
	public ProcessThread( ProcessInt oProcessInt, ProcessMessageRepository repository )
	{
		m_oProcessRepository = repository;
		m_oProcessInt        = oProcessInt;
	}

	public int getThreadStatus()
	{
		return m_status;	
	}
	
	public ProcessMessageRepository getProcessRepository()
	{
		return m_oProcessRepository;
	}

	public ProcessEvent getProcessEvent()
	{
		return m_oProcessEvent;	
	}

	public ProcessInt getProcessInt()
	{
		return m_oProcessInt;
	}

	public void run()
	{
		while ( !Thread.currentThread().isInterrupted() )
		{
			this.m_status 	    	 = ProcessThread.WAIT_MESSAGE;
			this.m_oProcessEvent = null;

			try
			{
			  // Any failure here counts as no work for this pass, including a null result, which
			  // makes getSemaphore throw.
			  m_oProcessEvent = (ProcessEvent)m_oProcessRepository.removeMessage();
			  m_oSemaphore = m_oProcessEvent.getSemaphore();
			}
			catch ( Throwable t )
			{
				m_oProcessEvent = null;
			}

			try
			{
				if ( m_oProcessEvent != null )
				{
					m_oProcessEvent.getProcessStatus().setProcessStatus(ProcessStatus.ALIVE);
					
					// PROCESS_MESSAGE keeps Server from counting this thread as idle while execute
					// runs.
					this.m_status 	    = ProcessThread.PROCESS_MESSAGE;
					if ( m_oProcessInt.execute( m_oProcessEvent.getTransObject(), m_oProcessEvent.getParameter() ) )
					{
						// A true result counts as success only if the thread was not interrupted
						// in the meantime; otherwise the job is recorded as DEAD and fail is
						// called.
						if( !this.isInterrupted() ) 
						{	
							m_oProcessEvent.getProcessStatus().setProcessStatus(ProcessStatus.SUCESSFULL);
							m_oProcessInt.sucessfull();
						}
						else	
						{
							m_oProcessEvent.getProcessStatus().setProcessStatus(ProcessStatus.DEAD);
							m_oProcessInt.fail();
						}	
					}	
					else	
					{	
						m_oProcessEvent.getProcessStatus().setProcessStatus(ProcessStatus.FAIL);
						m_oProcessInt.fail();
					}
				}
			}
			catch ( Throwable t )
			{
				// o processo falhou (ou foi interrompido pelo monitor): o status e o aviso de falha
				m_oProcessEvent.getProcessStatus().setProcessStatus( t instanceof InterruptedException ? ProcessStatus.DEAD : ProcessStatus.FAIL );
				m_oProcessInt.fail();
				if ( t instanceof InterruptedException )
				{
					// a thread termina
					Thread.currentThread().interrupt();
				}
			}

			m_oProcessEvent = null;

			try
			{
				Thread.currentThread().sleep( m_interval );
			}
			catch ( java.lang.InterruptedException iException )
			{
				// mantem o pedido de parada para o while terminar
				Thread.currentThread().interrupt();
			}
		}

		if ( m_oProcessEvent != null )
		{
			m_oProcessEvent.getProcessStatus().setProcessStatus(ProcessStatus.DEAD);
			m_oProcessInt.fail();
		}
		
		try
		{
			// Only the semaphore from the last event taken is posted, and only once, when the
			// thread ends. It is null when Server runs without a process cap.
			if ( m_oSemaphore != null )
				m_oSemaphore.post();
		}
		catch ( InterruptedException ex )
		{
			ex.printStackTrace();
		}
		
		m_oProcessInt        	= null;
		m_oProcessRepository 	= null;
		m_oProcessEvent			= null;
	}
}
