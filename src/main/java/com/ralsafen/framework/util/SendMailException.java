/*
 * Checked exception carrying only a message, raised when mail sending fails.
 */
package com.ralsafen.framework.util;

public class SendMailException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Construtor 
	 * @param msg
	 */
	public SendMailException(String msg) {
		super(msg);
	}
}
