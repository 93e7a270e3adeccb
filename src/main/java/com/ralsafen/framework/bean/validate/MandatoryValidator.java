package com.ralsafen.framework.bean.validate;

import com.ralsafen.framework.bean.exception.ValidateException;

/**
 * Classe validadora para atributos que contenham algum tipo de preenchimento
 * obrigatorio
 * 
 */
public class MandatoryValidator extends Validator {

	/**
	 * Mensagem de erro caso o valor seja igual a null
	 */
	String m_isMessage = null;

	/**
	 * Construtor padrao
	 * 
	 */
	public MandatoryValidator() {
		// The cast selects the String constructor. A null message makes validate fall back to the
		// generic text.
		this((String) null);
	}

	/**
	 * Construtor que devolve a mensagem de erro caso o valor seja null. a
	 * mensagem eh pre-definida pelo sistema e dever informar que o campo nao
	 * foi preenchido
	 * 
	 * @param sMessage
	 */
	public MandatoryValidator(String sMessage) {

		m_isMessage = sMessage;

	}

	/**
	 * Valida o objeto.
	 * 
	 * @param oObject
	 *            - valor do atributo
	 * 
	 * @throws ValidateException -
	 *             caso oObject seja null ou seja lance uma excececao com
	 *             contendo a mensagem informada no construtor ou uma
	 *             mensagem generica do sistema
	 * 
	 */
	public void validate(Object oObject) throws ValidateException {
		if (oObject == null) {
			// Only null fails. Any non-null value passes, including empty strings.
			if (m_isMessage == null) {
				throw new ValidateException("Campo nao Preenchido");
			} else {
				throw new ValidateException(m_isMessage);
			}
		}
	}
}
