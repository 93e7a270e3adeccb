package com.ralsafen.framework.bean.validate;

import com.ralsafen.framework.bean.exception.ValidateException;

import java.util.Properties;

/**
 * Classe base das validacoes configuradas no arquivo de beans
 * (bean.&lt;nome&gt;.validation.class)
 * 
 */
public abstract class Validator {

	private String id = null;

	private Properties properties = null;

	/**
	 * Id and properties are not constructor arguments. They start null until the setters are
	 * called.
	 */
	public Validator() {
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	/**
	 * Valida o objeto
	 * 
	 * @throws ValidateException
	 *             caso o valor seja invalido
	 */
	public abstract void validate(Object oObject) throws ValidateException;
}
