/*
 * Checked error raised when the service cannot start or cannot read a message; Server.run prints
 * it.
 */
package com.ralsafen.framework.daemon;

public class ServerException extends Exception 
{
    public ServerException() 
    {
    }

    public ServerException(String sMessage) 
    {
        super(sMessage);
    }
}
