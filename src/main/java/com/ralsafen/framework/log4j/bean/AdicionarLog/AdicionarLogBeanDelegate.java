package com.ralsafen.framework.log4j.bean.AdicionarLog;

import com.ralsafen.framework.bean.BaseChannel;
import com.ralsafen.framework.bean.BeanManager;
import com.ralsafen.framework.bean.BusinessBeanUtils;
import com.ralsafen.framework.bean.exception.BusinessLogicException;
import com.ralsafen.framework.bean.exception.ExecuteException;

/**
 * Delegate da classe. Objetivo deste bean é redirecionar o bean processado 
 * segundo o tipo de parametrizacao (Channel) definida no properties
 */
public class AdicionarLogBeanDelegate extends AdicionarLogBean {

  /**
  * Metodo que valida as regras de negocio da classe. Valida os campos que têm 
  * correlacoes entre si. Validacoes gerais.
  *
  * @throws BusinessLogicException Caso estas validacoes nao sejam realizadas
  */ 
  public void validateBusinessLogic() throws BusinessLogicException{
    // Sem validacoes
  } // validateBusinessLogic

  /**
  * Metodo process que executa o processamento do Bean (seu objetivo)
  *
  * @throws ExecuteException (Exception do sistema)
  */
  public void process() throws ExecuteException{

    // Obter a parametrizacao do Channel
    String channel = getProperties().getProperty(BusinessBeanUtils.getBaseProperty(this.getId())+".channel");
    // Falls back to the root channel only when the bean-specific property is absent. An empty
    // bean-specific value does not fall back and ends in Channel not Found.
    if (channel == null) channel = getProperties().getProperty(BusinessBeanUtils.getRootProperty()+".channel");
    
    // Verificar a parametrizacao
    if (channel!=null && !"".equals(channel)) {
    
      // Obter a instancia do objeto de execucao
      BaseChannel oChannel = BeanManager.getChannelInstance(channel);   

      // Processar a requisicao
      try{
        oChannel.open();
        oChannel.processRequest(this);
        oChannel.close();
      } catch (ExecuteException execEx){
        // Closes the channel on any failure, including a failure in open. ExecuteException is
        // rethrown as is; other exceptions are rewrapped, keeping only their message.
        oChannel.safeClose();
        throw execEx;
      } catch (Exception ex){
        oChannel.safeClose();
        throw new ExecuteException(ex.getMessage());    
      }
    } else
      throw new ExecuteException("Channel not Found");
 
  } // process()

} // Classe
