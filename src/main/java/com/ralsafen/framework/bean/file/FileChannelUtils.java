/*
 * Reads ordered lists of interceptor names for a channel out of a Properties set, with one method
 * for the phase before the bean runs and one for the phase after. Each phase is read twice: first
 * the generic keys prefixed only by the channel id, then the bean-specific keys prefixed by
 * BusinessBeanUtils.getBaseProperty(beanid), so generic entries always come first in the returned
 * list. Any failure, including a non-numeric length value, reaches the caller as a
 * BusinessException. The single instance comes from getInstance and holds no state between calls.
 */
package com.ralsafen.framework.bean.file;

import com.ralsafen.framework.bean.BusinessBeanUtils;
import com.ralsafen.framework.exception.BusinessException;
import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

/**
 * Classe utilitaria para leitura dos dados do para acesso a interceptor
 *  
 */
public class FileChannelUtils {
	
	/**
	 * Key fragments joined with TAG_SEPARATOR; with channel id "file" the count key is
	 * "file.before.length" and the entries are "file.before.0", "file.before.1" and so on.
	 */
	public final static String TAG_LENGTH = "length";
	public final static String TAG_BEFORE = "before";
	public final static String TAG_AFTER = "after";
	public final static String TAG_SEPARATOR = ".";

    /**
     * Created on the first getInstance call and returned unchanged afterwards; the private
     * constructor keeps other classes from making more.
     */
    private static FileChannelUtils instance;
    
    public static FileChannelUtils getInstance()
    {
        if (instance == null)
            instance = new FileChannelUtils();
        
        return instance;
    }
	
	private FileChannelUtils()
	{
	}

	/**
	 * Retornar objectos Interceptor carregados
	 * 
	 * @return
	 */
	public Collection listBeforeProcessRequestInterceptors(String beanid, String channelid, Properties props) {
        Logger log = LoggerManager.getLogger("com.ralsafen.framework");
        log.trace(">> FileChannelUtils.listBeforeProcessRequestInterceptors ()");

		Collection result = null;
        try
        {
        	result = new ArrayList();
            String tagTam;
            String valueTam;
            
            String tagChain;
            String valueChain;
    		
            log.trace("Generico");
        	// The length value sets how many indexed keys are read: "file.before.length=2" reads
        	// indexes 0 and 1, a zero or negative value reads none, and an absent key skips this
        	// part entirely.
        	tagTam = channelid + TAG_SEPARATOR + TAG_BEFORE + TAG_SEPARATOR + TAG_LENGTH;
        	log.trace("tagTam [" + tagTam + "]");
        	
        	valueTam = props.getProperty(tagTam);
        	log.trace("valueTam [" + valueTam + "]");
        	
        	if (valueTam != null)
        	{
        		for ( int i=0; i<Integer.parseInt(valueTam); i++ )
        		{
        			tagChain = channelid + TAG_SEPARATOR + TAG_BEFORE + TAG_SEPARATOR + i;
        			log.trace("tagChain [" + tagChain + "]");
        			
        			valueChain = props.getProperty(tagChain);
                	log.trace("valueChain [" + valueChain + "]");
        			
                	// An index with no property still adds null, so the list grows by exactly the
                	// declared length even when entries are missing.
                	result.add(valueChain);
        		}
        	}

        	log.trace("Especifico");
        	// Same scheme with the bean's base property in front, such as
        	// "<base>.file.before.length", and its entries are appended after the generic ones.
        	tagTam = BusinessBeanUtils.getBaseProperty(beanid) + TAG_SEPARATOR + channelid + TAG_SEPARATOR + TAG_BEFORE + TAG_SEPARATOR + TAG_LENGTH;
        	log.trace("tagTam [" + tagTam + "]");
        	
        	valueTam = props.getProperty(tagTam);
        	log.trace("valueTam [" + valueTam + "]");
        	
        	if (valueTam != null)
        	{
        		for ( int i=0; i<Integer.parseInt(valueTam); i++ )
        		{
        			tagChain = BusinessBeanUtils.getBaseProperty(beanid) + TAG_SEPARATOR + channelid + TAG_SEPARATOR + TAG_BEFORE + TAG_SEPARATOR + i;
        			log.trace("tagChain [" + tagChain + "]");
        			
        			valueChain = props.getProperty(tagChain);
                	log.trace("valueChain [" + valueChain + "]");
        			
                	result.add(valueChain);
        		}
        	}
        }
        catch(BusinessException e)
        {
            // BusinessException needs no throws clause, so it passes through unwrapped; anything
            // else, such as the NumberFormatException from parseInt, becomes a BusinessException
            // whose message is the original exception's text.
            log.printStackTrace(e);
            throw e;
        }
        catch(Throwable e)
        {
            log.printStackTrace(e);
            throw new BusinessException("" + e);
        }
        finally
        {
    		log.trace("<< FileChannelUtils.listBeforeProcessRequestInterceptors ()");
        }
        
		return result;
	}	
	
	/**
	 * Retornar objectos Interceptor carregados
	 * 
	 * @return
	 */
	public Collection listAfterProcessRequestInterceptors(String beanid, String channelid, Properties props) {
        Logger log = LoggerManager.getLogger("com.ralsafen.framework");
		Collection result = null;
        try
        {
        	result = new ArrayList();
            String tagTam;
            String valueTam;
            
            String tagChain;
            String valueChain;
    		
        	// Mirrors the before method with the "after" tag: generic channel entries first, then
        	// bean-specific ones, with null kept for missing indexes.
        	tagTam = channelid + TAG_SEPARATOR + TAG_AFTER + TAG_SEPARATOR + TAG_LENGTH;
        	valueTam = props.getProperty(tagTam);
        	
        	if (valueTam != null)
        	{
        		for ( int i=0; i<Integer.parseInt(valueTam); i++ )
        		{
        			tagChain = channelid + TAG_SEPARATOR + TAG_AFTER + TAG_SEPARATOR + i;
        			valueChain = props.getProperty(tagChain);
        			
                	result.add(valueChain);
        		}
        	}

        	tagTam = BusinessBeanUtils.getBaseProperty(beanid) + TAG_SEPARATOR + channelid + TAG_SEPARATOR + TAG_AFTER + TAG_SEPARATOR + TAG_LENGTH;
        	valueTam = props.getProperty(tagTam);
        	
        	if (valueTam != null)
        	{
        		for ( int i=0; i<Integer.parseInt(valueTam); i++ )
        		{
        			tagChain = BusinessBeanUtils.getBaseProperty(beanid) + TAG_SEPARATOR + channelid + TAG_SEPARATOR + TAG_AFTER + TAG_SEPARATOR + i;
        			valueChain = props.getProperty(tagChain);
        			
                	result.add(valueChain);
        		}
        	}
        }
        catch(BusinessException e)
        {
            log.printStackTrace(e);
            throw e;
        }
        catch(Throwable e)
        {
            log.printStackTrace(e);
            // Unlike the before method, the original exception is kept as the cause of the
            // wrapper.
            throw new BusinessException("" + e, e);
        }
		return result;
	}

}
