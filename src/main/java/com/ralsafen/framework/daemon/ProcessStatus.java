/*
 * Holds the lifecycle state of one queued job, plus a time counter that only grows.
 * setProcessStatus accepts only the five codes below and throws IllegalArgumentException for
 * anything else. addTime adds to the counter under a private lock and returns the new total.
 */
package com.ralsafen.framework.daemon;

public class ProcessStatus 
{
	
	public static final int DEAD       = 0;
	public static final int ALIVE      = 1;
	public static final int WAIT       = 2;
	public static final int FAIL       = 3;
	public static final int SUCESSFULL = 4;
	
	
	/**
	 * Every new status starts as WAIT, before a worker has taken the job.
	 */
	private int m_iProcessStatus = WAIT;
	private int m_iCounterTime   = 0;
	private Object m_oDummy      = new Object();
		
	public void setProcessStatus(int iProcessStatus)
	{
		if ( iProcessStatus == ProcessStatus.DEAD       ||
		     iProcessStatus == ProcessStatus.WAIT       ||
		     iProcessStatus == ProcessStatus.ALIVE      ||
		     iProcessStatus == ProcessStatus.FAIL	   ||
		     iProcessStatus == ProcessStatus.SUCESSFULL ) 
		{
			m_iProcessStatus = iProcessStatus;
		}
		else	
		{
			throw new IllegalArgumentException( "Status do Processo incorreto (" + String.valueOf(iProcessStatus) + ")" );
		}	
	}

	public int getProcessStatus()
	{
		return this.m_iProcessStatus;
	}

	/**
	 * Returns the running total after adding; two calls with 3 return 3 and then 6. The lock
	 * covers only the counter, not the status field.
	 */
	public int addTime( int iDelayTime ) throws InterruptedException
	{
		int iRetorno = 0;
		
		synchronized( this.m_oDummy )
		{
			m_iCounterTime += iDelayTime;
			iRetorno       = m_iCounterTime;
		}
		
		return iRetorno;
	}

}
