package com.ralsafen.framework.portal;

import com.ralsafen.framework.exception.BusinessException;
import com.ralsafen.framework.struts.actionform.WizardForm;

/**
 * Classe responsável por funcionalidades básicas para de forms por portal.
 */
public abstract class PortalForm extends WizardForm implements PortalFormIdentifier {
    
    /** Id do action para ser usado como target indentificador dele. */
    private String targetAction;

    /**
     * Metodo para inicializar atributos
     */
    public void initialize() throws BusinessException{
        // Always throws, so a wizard form must override this.
        throw new BusinessException("initialize method must be implemented in a wizard");
    }

    
    /**
     * Metodo para retornar o Id do acionador de ação.
     * @return Id da ação.
     */
    public String getTargetAction() {
        // Null until setTargetAction is called.
        return targetAction;
    }
    
    /**
     * Metodo para definir o ID do acionador de ação.
     * @param targetAction ID do atributo para ação.
     */
    public void setTargetAction(String targetAction) {
        this.targetAction = targetAction;
    }
    
    /**
     * Tarefas a serem executadas após processar o form.
     *
     */
    public void finalize() {
    }
    
}
