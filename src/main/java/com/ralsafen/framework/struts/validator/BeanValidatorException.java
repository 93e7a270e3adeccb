/*
 * Exception for bean validation errors that adds no state or logic of its own: each of its three
 * constructors passes its arguments unchanged to ExecuteException.
 */
package com.ralsafen.framework.struts.validator;

import com.ralsafen.framework.bean.exception.ExecuteException;

public class BeanValidatorException extends ExecuteException {

	public BeanValidatorException(String msg) {
		super(msg);
	}

	public BeanValidatorException(int severity, String code, String msg) {
		super(severity, code, msg);
	}

	public BeanValidatorException(String code, String msg) {
		super(code, msg);
	}
	
}
