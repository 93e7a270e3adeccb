/*
 * Log4j appender that hands each logging event to the business bean registered as AdicionarLog.
 * append builds that bean's schema from the event's layout-formatted message, category and level,
 * plus a fixed routine code and a time-based id, then calls execute on the logging thread before
 * returning.
 */
package com.ralsafen.framework.log4j;

import com.ralsafen.framework.bean.BeanManager;
import com.ralsafen.framework.log4j.bean.AdicionarLog.BaseAdicionarLogBean;
import com.ralsafen.framework.log4j.bean.AdicionarLog.BaseAdicionarLogSchemaBean;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

public class DBAppender extends AppenderSkeleton {

  protected void append(LoggingEvent event) {

    String COD_ROTINA  = "012"; 
    // The id is the current time in milliseconds as text, so two events in the same millisecond
    // get the same id.
    String ID_ROTINA   = System.currentTimeMillis()+""; 
    String DES_MENSAGEM= layout.format(event);
    String COD_SUB_ROTINA= event.categoryName; 
    String COD_NIVEL   = event.level.toString(); 

    // Preparar bean
    BaseAdicionarLogBean oBean = (BaseAdicionarLogBean)BeanManager.getBeanInstance("AdicionarLog");
    BaseAdicionarLogSchemaBean oSchema = (BaseAdicionarLogSchemaBean)BeanManager.getBeanParameterInstance("AdicionarLog");

    // Ajustar o parametro
    oBean.setParameter(oSchema);

    // Ajustar com os dados recebidos
    oSchema.setCOD_ROTINA(COD_ROTINA);
    oSchema.setID_ROTINA(ID_ROTINA);
    oSchema.setDES_MENSAGEM(DES_MENSAGEM);
    oSchema.setCOD_SUB_ROTINA(COD_SUB_ROTINA);
    oSchema.setCOD_NIVEL(COD_NIVEL);

    oBean.execute();

  }

  public void close() {

  }

  /**
   * Returning true tells log4j this appender needs a layout, because append calls layout.format
   * with no null check.
   */
  public boolean requiresLayout() {
    return true;
  }
}
