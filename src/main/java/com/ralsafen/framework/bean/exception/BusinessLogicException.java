/*
 * Unchecked exception for broken business rules, thrown by the validateBusinessLogic hooks of the
 * bean classes. Each constructor forwards to the matching BusinessException constructor. An
 * omitted severity becomes UNKNOW_SEVERITY and an omitted code becomes the fixed default code.
 */
package com.ralsafen.framework.bean.exception;

import com.ralsafen.framework.exception.BusinessException;

public class BusinessLogicException extends BusinessException {

	public BusinessLogicException(int severity, String code, String msg) {
		super(severity, code, msg);
	}
	public BusinessLogicException(String code, String msg) {
		super(code, msg);
	}
	public BusinessLogicException(String msg) {
		super(msg);
	}
	public BusinessLogicException() {
		super();
	}
	public BusinessLogicException(int severity, String code, String msg, Throwable root) {
		super(severity, code, msg, root);
	}
	public BusinessLogicException(String code, String msg, Throwable root) {
		super(code, msg, root);
	}
	public BusinessLogicException(String msg, Throwable root) {
		super(msg, root);
	}

}
