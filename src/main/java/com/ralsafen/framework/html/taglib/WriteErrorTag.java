package com.ralsafen.framework.html.taglib;

import com.ralsafen.framework.exception.ExceptionBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.taglib.TagUtils;

/**
 * Escreve a mensagem de erro associada a uma chave.
 */
public class WriteErrorTag extends TagSupport {

	private String errorKey;

	/**
	 * Estabelece a chave do erro
	 * 
	 * @param key
	 */
	public void setErrorKey(String key) {
		this.errorKey = key;
	}

	/**
	 * Recupera a chave do erro
	 * 
	 * @return a chave do erro
	 */
	public String getErrorKey() {
		return this.errorKey;
	}

	/**
	 * Write the message from ExceptionBundle for the error key.
	 */
	public int doStartTag() throws JspException {
		// Writes the bundle message for the key straight into the page output.
		TagUtils.getInstance().write(pageContext, ExceptionBundle.getMessage(getErrorKey()));
		// Any body between the tags is never evaluated; the message alone is written.
		return SKIP_BODY;
	}

}
