/*
 * Runs a bean through the file channel. The concrete bean class is looked up in the channel
 * properties, and a fresh instance is built and given the caller's parameter. A before interceptor
 * runs next, then the instance executes and its parameter is copied back to the caller. An after
 * interceptor and an execution-time check run in the finally block whatever the outcome. Both
 * interceptors receive the same request map, so the before step can leave data for the after step.
 */
package com.ralsafen.framework.bean.file.channel;

import com.ralsafen.framework.bean.BaseBean;
import com.ralsafen.framework.bean.BaseChannel;
import com.ralsafen.framework.bean.BusinessBeanUtils;
import com.ralsafen.framework.exception.BusinessException;
import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;
import com.ralsafen.framework.sqldinamico.bean.file.interceptor.VerifyConnAfterFileInterceptor;
import com.ralsafen.framework.sqldinamico.bean.file.interceptor.VerifyConnBeforeFileInterceptor;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Properties;

/**
 * Classe que canaliza a chamada do Bean para o arquivo 
 *  
 */
public class FileChannel extends BaseChannel {

	/**
	 * Construtor
	 * 
	 * @param properties
	 *            Dados de categoria/bean
	 */
	public FileChannel(String id, Properties properties) {
		super(id, properties);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralsafen.framework.bean.BaseChannel#open()
	 */
	public void open() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralsafen.framework.bean.BaseChannel#close()
	 */
	public void close() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralsafen.framework.bean.BaseChannel#safeClose()
	 */
	public void safeClose() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralsafen.framework.bean.BaseChannel#processRequest()
	 */
	public void processRequest(BaseBean bean) {
        long inicio = Calendar.getInstance().getTimeInMillis();
        Logger log = LoggerManager.getLogger("com.ralsafen.framework");
        log.trace(">> FileChannel.processRequest()");

        HashMap requestMap = new HashMap();
        try{
            // The class name comes from the key base property + separator + channel id; a missing
            // key hands null to Class.forName, and that failure is wrapped below as a
            // BusinessException.
            Class classe = Class.forName(getProperties().getProperty(BusinessBeanUtils.getBaseProperty(bean.getId()) + BusinessBeanUtils.getSeparatorProperty() + getId()));
            BaseBean instance = BusinessBeanUtils.createBean(classe, bean.getId(), bean.getProperties());
            

            log.debug("Executando o bean [" + bean.getId() + "]");

            // The new instance works on the caller's parameter object; after execute the parameter
            // is handed back to the caller and cleared from the instance.
            instance.setBaseParameter(bean.getBaseParameter());
            
            log.trace("Pre-processamento [" + bean.getId() + "]");
            VerifyConnBeforeFileInterceptor interceptBefore = new VerifyConnBeforeFileInterceptor();
            interceptBefore.intercept(bean, requestMap);

            log.trace("Chamando o execute [" + bean.getId() + "]");
    
            instance.execute();
            bean.setBaseParameter(instance.getBaseParameter());
            instance.setBaseParameter(null);
        }
        catch(BusinessException e)
        {
            log.error("Erro no bean [" + bean.getId() + "]:" + e.getMessage());
            throw e;
        }
        catch(Throwable e){
            log.printStackTrace(e);
            throw new BusinessException("Erro no bean [" + bean.getId() + "]:" + e.getMessage(), e);
        }
        finally
        {
            VerifyConnAfterFileInterceptor interceptAfter = new VerifyConnAfterFileInterceptor();
            interceptAfter.intercept(bean, requestMap);
            long tempo = Calendar.getInstance().getTimeInMillis()-inicio;

            //ler o tempo maximo definido
            long tempoMax = 1000;
            // Elapsed time is compared with the system property trace.bean.maxexectime, which
            // defaults to 1000 ms when unset or blank; a value of 0 or less turns the warning off,
            // and 1500 ms elapsed against the default 1000 logs a warning. A non-numeric value
            // makes parseLong throw from inside finally, which replaces any exception already
            // being thrown.
            String sTempoMax = System.getProperty("trace.bean.maxexectime");
            if ( sTempoMax == null || sTempoMax.trim().equals("") )
                tempoMax = 1000;
            else
                tempoMax = Long.parseLong(sTempoMax.trim());
            
            if ( tempoMax > 0 && tempoMax <= tempo )
                log.warn("Execução do bean " + bean.getId() + " levou " + tempo + " ms");

            log.trace("<< FileChannel.processRequest()");
        }
	}

	}
