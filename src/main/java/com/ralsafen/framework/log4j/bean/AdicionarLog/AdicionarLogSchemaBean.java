package com.ralsafen.framework.log4j.bean.AdicionarLog;

import com.ralsafen.framework.bean.exception.BusinessLogicException;
import com.ralsafen.framework.bean.exception.ValidateException;

/**
 * Classe SchemaBean que implementa estruturas de validacoes do Schema.
 *
 */
public class AdicionarLogSchemaBean extends BaseAdicionarLogSchemaBean {

  /****************************************************************************
	 * Metodo que valida as regras de negocio da classe. 
	 * Valida os campos que tem correlacoes entre si. Validacoes gerais.
	 *
	 * @throws BusinessLogicException Caso estas validacoes nao sejam realizadas
	 */
  public void validateBusinessLogic() throws BusinessLogicException{
    // Both overrides only delegate to the base schema, whose checks are empty, so any field values
    // pass, null included.
    super.validateBusinessLogic();
  }

  /****************************************************************************
	 * Metodo que valida os campos de uma classe. Validacoes simples com regras de validacao.
	 * Ex.: Campo A deve ser numerico.
	 *
   * @throws ValidateException Caso estas validacoes nao sejam realizadas
   *
	 */
  public void validateFields() throws ValidateException{
    super.validateFields();
  }

} // Classe
