package com.ralsafen.framework.jasper;

import com.ralsafen.framework.exception.BusinessException;

/**
 * Erro na geracao de um relatorio
 */
public class JasperException extends BusinessException {

	/**
	 * Holds only a message; callers pass e.getMessage(), so the cause is not kept.
	 */
	public JasperException(String msg) {
		super(msg);
	}
}
