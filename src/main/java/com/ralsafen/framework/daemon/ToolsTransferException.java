/*
 * Checked exception with an optional message; it adds nothing to Exception.
 */
package com.ralsafen.framework.daemon;

public class ToolsTransferException extends Exception
{
	public ToolsTransferException()
	{
		super();
	}
	
	public ToolsTransferException( String msg )
	{
		super( msg );
	}
}
