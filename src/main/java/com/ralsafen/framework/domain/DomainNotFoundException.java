/*
 * Reports a failed domain lookup by setting the inherited message, resource severity and the fixed
 * code TOO999.
 */
package com.ralsafen.framework.domain;

import com.ralsafen.framework.exception.BusinessException;

public class DomainNotFoundException extends BusinessException {

	public DomainNotFoundException(String msg) {

		super();

		this.msg = msg;

		severity = RESOURCE_SEVERITY;

		code = "TOO999";

	}

}
