/*
 * Sends a bean's parameter object to a remote server over HTTP as a serialized Java object and
 * merges the reply back into that same parameter. The reply is either a parameter bean or an
 * exception, and an exception is rethrown to the caller.
 */
package com.ralsafen.framework.bean.http.channel;

import com.ralsafen.framework.bean.BaseBean;
import com.ralsafen.framework.bean.BaseChannel;
import com.ralsafen.framework.bean.BaseParameterBean;
import com.ralsafen.framework.bean.BusinessBeanUtils;
import com.ralsafen.framework.bean.exception.ExecuteException;
import com.ralsafen.framework.exception.BusinessException;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

/**
 * Canal para Adaptador HTTP
 * 
 */
public class HttpChannel extends BaseChannel
{
    /**
     * Construtor
     * @param id Identificacao do canal de comunicacao
     * @param properties Dados de configuracao
     */
    public HttpChannel(String id, Properties properties)
    {
        super(id, properties);
    }

    /*
     * (non-Javadoc)
     * @see com.ralsafen.framework.bean.BaseChannel#open()
     */
    public void open()
    {
    }

    /*
     * (non-Javadoc)
     * @see com.ralsafen.framework.bean.BaseChannel#processRequest()
     */
    public void processRequest(BaseBean bean)
    {

        try
        {
            //identificar o acesso a ser realizado
            String url = getProperties().getProperty(BusinessBeanUtils.getBaseProperty(bean.getId()) + BusinessBeanUtils.getSeparatorProperty() + getId());
            // Falls back to the root property plus bean id plus ".trx": a root value R and bean id
            // "Conta" give R + "Conta.trx". If the root key is also missing, the text starts with
            // "null" and the URL constructor fails.
            if (url == null)
                url = getProperties().getProperty(BusinessBeanUtils.getRootProperty() + BusinessBeanUtils.getSeparatorProperty() + getId()) + bean.getId() + ".trx";
            
            URL instance = new URL(url);
            URLConnection urlcon = instance.openConnection();
            urlcon.setDoOutput(true);
            urlcon.setUseCaches(true);

            ObjectOutputStream out = new ObjectOutputStream(urlcon.getOutputStream());
            // Properties are cleared on the caller's own parameter before it is written, so they
            // are not sent and remain null afterwards.
            bean.getBaseParameter().setProperties(null);
            out.writeObject(bean.getBaseParameter());

            ObjectInputStream in = new ObjectInputStream(urlcon.getInputStream());
            Object result = null;

            result = in.readObject();
            if (result == null)
                throw new ExecuteException("Objeto retornado nulo");
            // An exception sent back by the server is rethrown: a BusinessException reaches the
            // caller unchanged, and any other exception is rewrapped, keeping only its message.
            if (result instanceof Exception)
                throw (Exception) result;
            if (!(result instanceof BaseParameterBean))
                throw new ExecuteException("Objeto nao e do tipo schema");
            // The reply is merged through assign into the parameter the caller already holds
            // rather than replacing that object.
            bean.getBaseParameter().assign((BaseParameterBean) result);         

            in.close();
        }
        catch (BusinessException e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            throw new BusinessException(e.getMessage());
        }
    }

    /*
     * (non-Javadoc)
     * @see com.ralsafen.framework.bean.BaseChannel#close()
     */
    public void close()
    {
    }

    /*
     * (non-Javadoc)
     * @see com.ralsafen.framework.bean.BaseChannel#safeClose()
     */
    public void safeClose()
    {
    }
}
