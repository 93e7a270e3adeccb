/*
 * Runs the request remotely instead of querying locally. It resolves a channel name from
 * properties and passes itself to that channel's processRequest between open and close.
 * validateBusinessLogic skips the parent's checks entirely.
 */
package com.ralsafen.framework.config.bean.SelPtlPortlet;

import com.ralsafen.framework.bean.BaseChannel;
import com.ralsafen.framework.bean.BeanManager;
import com.ralsafen.framework.bean.BusinessBeanUtils;
import com.ralsafen.framework.bean.exception.BusinessLogicException;
import com.ralsafen.framework.bean.exception.ExecuteException;

public class SelPtlPortletBeanDelegate extends SelPtlPortletBean {

    public void validateBusinessLogic() throws BusinessLogicException {
        return;
    }
    
    public void process() throws ExecuteException 
    {
		String channel = getProperties().getProperty(BusinessBeanUtils.getBaseProperty(this.getId())+".channel");
		// Only a missing key falls back to the root property. An empty value under the
		// bean-specific key does not fall back and is rejected below.
		if (channel == null)
		{ 
			channel = getProperties().getProperty(BusinessBeanUtils.getRootProperty()+".channel");
		}
		if (channel == null || "".equals(channel))
		{
			throw new ExecuteException("Channel not Found");	
		}
		BaseChannel oChannel = BeanManager.getChannelInstance(channel);
		try
		{
			oChannel.open();	                     	
			oChannel.processRequest(this);
			oChannel.close();
		}
		catch (ExecuteException e)
		{
			// safeClose runs on both failure paths. An ExecuteException passes through unchanged,
			// while any other exception is wrapped with only its message.
			oChannel.safeClose();
			throw e;
		}
		catch (Exception e)
		{
			oChannel.safeClose();
			throw new ExecuteException(e.getMessage());
		}
    }
 }
