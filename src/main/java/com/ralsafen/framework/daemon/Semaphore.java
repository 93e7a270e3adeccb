/*
 * Counting semaphore that caps how many workers Server starts. m_nCounter holds the free slots and
 * starts at the maximum. get takes a slot and waits when none is free, and post returns a slot and
 * wakes one waiter. getCounter reports slots in use as the maximum minus the free slots.
 * setMaxCounter changes the cap at runtime: it either removes free slots or adds them and wakes up
 * to as many waiting callers as slots were added.
 */
package com.ralsafen.framework.daemon;

public class Semaphore  
{
	
  	Object  m_oDummy = new Object();	
  	int     m_nCounter = 0;
	int     m_nMaxCounter = 0;
	/**
	 * Number of callers currently inside get; setMaxCounter uses it to limit how many waiters it
	 * wakes.
	 */
	int     m_nOnGet = 0;
  	
	public Semaphore ( int nMaxCounter ) 
	{
		if ( nMaxCounter <= 0 )
		{
			throw new IllegalArgumentException( "Quantidade do Semaforo contado invalido (" + String.valueOf(nMaxCounter) + ")" );
		}

		this.m_nCounter    = nMaxCounter;
		this.m_nMaxCounter = nMaxCounter;
	}
  
  public synchronized int getCounter () throws InterruptedException 
  {
  	int iResult = 0;
  	
  	synchronized( this.m_oDummy )
  	{
  		// With a maximum of 5 and 3 free slots, this returns 2 in use.
  		iResult = this.m_nMaxCounter - this.m_nCounter;
  	}
  	
  	return iResult;
  }

	public synchronized void get () throws InterruptedException 
	{
  		synchronized( this.m_oDummy )
		{
  			this.m_nOnGet++;	
		}	
		
		if ( this.m_nCounter <= 0 ) 
		{
			wait();
		}   
		
		synchronized( this.m_oDummy )
		{
			this.m_nOnGet--;
			this.m_nCounter--;
		}	
	}
  
	public synchronized void post () throws InterruptedException 
	{
		synchronized( this.m_oDummy )
		{
			this.m_nCounter++;
		}	
		
		notify();
  	}

	public int getMaxCounter() 
	{
		return m_nMaxCounter;
	}

	public synchronized void setMaxCounter( int nMaxCounter ) 
	{
		int nContador = 0;

		if( m_nMaxCounter != nMaxCounter ) 
		{
			if( m_nMaxCounter > nMaxCounter ) 
			{
				synchronized( m_oDummy ) 
				{
					// Lowering the cap from 5 to 3 removes 2 free slots. The free count can go
					// negative when more slots are in use than the new cap allows, so later get
					// calls wait until enough posts arrive.
					m_nCounter -= ( m_nMaxCounter - nMaxCounter );
					m_nMaxCounter = nMaxCounter;
				}
			}
			else 
			{
				synchronized( m_oDummy ) 
				{
					// Wakes at most the smaller of the waiting callers and the added slots;
					// raising the cap from 3 to 5 with 4 callers waiting wakes 2.
					for ( nContador = 0 ; nContador < m_nOnGet && nContador < nMaxCounter - m_nMaxCounter ; nContador++ ) 
					{
						this.notify();
					}

					m_nCounter += ( nMaxCounter - m_nMaxCounter );
					m_nMaxCounter = nMaxCounter;
				}
			}		
		}
	}
}
