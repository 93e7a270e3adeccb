package com.ralsafen.framework.log4j.bean.AdicionarLog;

import com.ralsafen.framework.bean.BaseBean;
import com.ralsafen.framework.bean.exception.BusinessLogicException;

import java.sql.Date;

/**
 * Classe abstrata que faz a ligacao entre o objeto de negocio e o BaseBean
 */
public abstract class BaseAdicionarLogBean extends BaseBean {

  /**
   * Construtor da classe, inicializa a versao e a data
   */
  public BaseAdicionarLogBean() {

    setVersionId("1.0.0");

    // The build date comes from this fixed millisecond value, so it never depends on when the bean
    // is created.
    long lDate = Long.parseLong("1150739637210"); 
    setBuildDate(new Date(lDate));

  }

  /**
   * Busca e devolve o parametro para o objeto de negocio. Devolve o objeto (Schema).
   *
   * @return Schema
   */
  public BaseAdicionarLogSchemaBean getParameter(){
    // Throws ClassCastException if the stored parameter is not a BaseAdicionarLogSchemaBean.
    return (BaseAdicionarLogSchemaBean)getBaseParameter();
  }

  /**
   * Metodo que valida as regras de negocio da classe. Valida os campos que têm 
   * correlacoes entre si. Validacoes gerais.
   *
   * @throws BusinessLogicException Caso estas validacoes nao sejam realizadas
   */
  public void validateBusinessLogic() throws BusinessLogicException{

  }

  /**
   * Faz reset do objeto de negocio
   */
  public void reset(){
    // Drops only the parameter reference. The schema object itself keeps its field values.
    setBaseParameter(null);
  }

  /**
   * Metodo que seta o parametro do objeto de negocio. Objeto que na verdade sera o Schema definido para o bean
   * 
   * @param oParameter Objeto que sera carregado no parametro (Schema)
   */
  public void setParameter(BaseAdicionarLogSchemaBean oParameter){
    setBaseParameter(oParameter);
  }

} // Classe abstrata
