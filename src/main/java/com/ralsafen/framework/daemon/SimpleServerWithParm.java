/*
 * SimpleServer that also stores an Object array for subclasses to use. The array is kept by
 * reference, and the no-argument constructor leaves it null.
 */
package com.ralsafen.framework.daemon;


public class SimpleServerWithParm extends SimpleServer
{
	private Object[] parm = null;

	public SimpleServerWithParm ()
	{
		
	}
	
	public SimpleServerWithParm(Object[] parm) 
	{
		this.setParm( parm );
	}

	public void setParm(Object[] parm) 
	{
		this.parm = parm;
	}

	public Object[] getParm() 
	{
		return this.parm;
	}
}
