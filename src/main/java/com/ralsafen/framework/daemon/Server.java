/*
 * Dispatcher that reads messages from a ServerInt and queues each one in a
 * ProcessMessageRepository, which ProcessThread workers drain. Each message is wrapped in a
 * ProcessEvent with a fresh ProcessStatus and the shared semaphore. A new worker starts only when
 * no existing worker is idle and the process cap allows it. With a cap, the semaphore counts
 * started workers; with a timeout, a MonitorThread watches the worker list. Listeners must be set
 * before run, which loops until getMessage returns null and then calls shutdown.
 */
package com.ralsafen.framework.daemon;

import java.util.Vector;


public class Server 
{
	/**
	 * Zero means no limit for either setting, and run then creates no semaphore or no monitor.
	 */
	public static final int     WITHNOMAXPROCESS = 0;
	public static final int 	WITHNOTIMEOUT    = 0;

	private ProcessMessageRepository repository      = new ProcessMessageRepository();
	/**
	 * Every ProcessThread started, shared with the monitor; all access is synchronized on the
	 * vector itself.
	 */
	private Vector                   m_vProcessStatus= new Vector();
	private int                      m_iMaxProcess   = 0;
	private int                      m_iTimeout      = 0;
	private ServerInt                m_oServerInt    = null;
	private ProcessInt               m_oProcessInt   = null;
	
	public Server() 
	{
	}
	
	public void addServerListener( ServerInt oServerInt ) 
	{
		m_oServerInt = oServerInt;
	}

	public void addProcessListener( ProcessInt oProcessInt ) 
	{
		m_oProcessInt = oProcessInt;
	}

	public int getMaxProcess() 
	{
		return m_iMaxProcess;
	}
	
	public void setMaxProcess( int iMaxProcess ) 
	{
		if ( iMaxProcess < 0 )
		{
			throw new IllegalArgumentException( "Maximo de Processos incorreto (" + String.valueOf(iMaxProcess) + ")" );
		}
		
		m_iMaxProcess = iMaxProcess;
	}

	public int getTimeout() 
	{
		return m_iTimeout;
	}

	public void setTimeout( int iTimeout ) 
	{
		if ( iTimeout < 0 )
		{
			throw new IllegalArgumentException( "Tempo Maximo do Processos incorreto (" + String.valueOf(iTimeout) + ")" );
		}
		
		m_iTimeout = iTimeout;
	}

	
	/**
	 * Counts workers idle in WAIT_MESSAGE; a result of 0 means the message just queued has no free
	 * worker, so run may start one.
	 */
	protected int getThreadAvaiable()
	{
		int result = 0;
		
		synchronized( m_vProcessStatus )
		{
			for (int i = 0; i < m_vProcessStatus.size(); i++) 
			{
				if ( ( (ProcessThread)m_vProcessStatus.get(i) ).getThreadStatus() == ProcessThread.WAIT_MESSAGE)
				{
					result++;		
				}
			}
		}
		
		return result;
	}

	public void run() 
	{
		Object 			 oParameter    = null;
		ProcessEvent     oProcessEvent = null;
		ProcessStatus   oProcessStatus = null;
		Thread         oThreadProcess =  null;
		Semaphore        oSemaphore    = null;
		MonitorThread    oMonitor      = null;

		try 
		{
			// start must return true, or run throws a ServerException, which the catch below only
			// prints.
			if ( m_oServerInt.start() ) 
			{
				if ( m_iMaxProcess != 0 )
				{
					oSemaphore = new Semaphore( m_iMaxProcess );
				}	

				if ( m_iTimeout != 0 )
				{
					if ( oMonitor == null )
					{
						oMonitor = new MonitorThread( m_vProcessStatus, m_iTimeout );
						oMonitor.start();	
					}	
				}

				while ( ( oParameter = m_oServerInt.getMessage() ) != null ) 
				{ 
					oProcessEvent  = new ProcessEvent();
					oProcessEvent.setParameter( oParameter );
					oProcessEvent.setSemaphore( oSemaphore );
					oProcessStatus = new ProcessStatus();
					oProcessEvent.setProcessStatus( oProcessStatus );
					
					// The event is queued before deciding on a worker, so an idle worker can take
					// it even when no new thread is started.
					this.repository.putMessage( oProcessEvent );

					// With a cap of 5 and 5 slots counted as in use, 5 > 5 is false, so the
					// message waits in the queue for an existing worker. The short-circuit stops
					// the null semaphore from being read when there is no cap.
					if ( ( m_iMaxProcess == Server.WITHNOMAXPROCESS || m_iMaxProcess > oSemaphore.getCounter() ) &&
						 getThreadAvaiable() == 0 )
					{ 
						oThreadProcess = new ProcessThread( m_oProcessInt, this.repository );

						try 
						{
							// no semaphore exists when the number of processes is unlimited
							if ( oSemaphore != null )
							{
								// Takes a slot for the new worker; the worker posts to this
								// semaphore when its run ends.
								oSemaphore.get(); 
							}
						}
						catch (InterruptedException e) 
						{
						} 

						
						synchronized( m_vProcessStatus )
						{	
							m_vProcessStatus.add( oThreadProcess );
						}
						
						oThreadProcess.start();
					}
					
					oParameter     = null;	
					oProcessStatus = null; 
					oThreadProcess = null; 
					oProcessEvent  = null; 
				} 
				// Reached when getMessage returns null. A ShutdownException from getMessage
				// instead goes to the catch that also calls shutdown.
				m_oServerInt.shutdown();
			}
			else
			{
				throw new ServerException( "Erro ao Inicializar o Servico" );
			}
		}
		catch (ServerException e) 
		{
			e.printStackTrace();			
		}
		catch (ShutdownException e) 
		{
			e.printStackTrace();
			m_oServerInt.shutdown();
		}	
		catch (Exception e) 
		{
			e.printStackTrace();
		}	
	}

	/**
	 * Demo setup: a cap of 5 workers, a timeout of 3, a listener that yields the endless sequence
	 * "1", "2", "3", and so on, and a job that sleeps (n % 5 + 1) seconds. Message 7 gives 7 % 5 +
	 * 1 = 3, so it sleeps 3000 ms.
	 */
	public static void main(String[] args) 
	{
		final Server oServer = new Server();
		
		oServer.setMaxProcess(5);
		oServer.setTimeout(3);
		
		oServer.addServerListener( new SimpleServer() 
			{
				int m_iContador = 0;
				public Object getMessage() throws ServerException, ShutdownException
				{
					return String.valueOf( ++m_iContador );
				}
			}
		);

		oServer.addProcessListener( new SimpleProcess() 
			{
				public boolean execute( Object oTransObject, Object oObject) throws InterruptedException 
				{
					int nSleepTime = 0;

					nSleepTime = 1000*(Integer.parseInt((String)oObject)%5+1);  
					java.lang.Thread.sleep( nSleepTime );

					return true;
				}
			}						 
		);			
		
		oServer.run();
	
		System.exit( 0 );
	}
}
