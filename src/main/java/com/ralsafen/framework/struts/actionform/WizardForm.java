package com.ralsafen.framework.struts.actionform;

import com.ralsafen.framework.exception.BusinessException;

import org.apache.struts.action.ActionForm;

/**
 * Form das telas de wizard: inicializa os seus atributos antes do uso
 */
public abstract class WizardForm extends ActionForm {

	/**
	 * Inicializa os atributos do form
	 */
	public abstract void initialize() throws BusinessException;
}
