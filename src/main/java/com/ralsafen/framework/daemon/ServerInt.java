/*
 * Message source that Server drives: start once, call getMessage until it returns null, then
 * shutdown.
 */
package com.ralsafen.framework.daemon;

public interface ServerInt 
{
	Object getMessage() throws ServerException, ShutdownException;
	boolean start() throws ServerException;
	void    shutdown();
}
