/*
 * Default ServerInt: start succeeds, getMessage returns null so Server.run stops at once, and
 * shutdown does nothing.
 */
package com.ralsafen.framework.daemon;


public class SimpleServer implements ServerInt
{
	public Object getMessage() throws ServerException, ShutdownException { return null; }
	public boolean start() throws ServerException { return true; }
	public void    shutdown() {}
}
