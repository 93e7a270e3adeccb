/*
 * Do-nothing ProcessInt: execute reports success and both callbacks are empty, so anonymous
 * subclasses override only what they need.
 */
package com.ralsafen.framework.daemon;


public class SimpleProcess implements ProcessInt
{
	public boolean execute( Object oTransObject, Object oObject) throws InterruptedException
	{
		return true;
	}

	public void sucessfull( )
	{
		
	}

	public void fail()
	{
		
	}

	
}
