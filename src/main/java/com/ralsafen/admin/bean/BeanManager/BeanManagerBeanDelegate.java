/*
 * Hands this bean's work to a channel named in the properties. The bean's own key is tried first,
 * then the root key. The channel is opened, given this bean to process and then closed.
 */
package com.ralsafen.admin.bean.BeanManager;

import com.ralsafen.framework.bean.BaseChannel;
import com.ralsafen.framework.bean.BeanManager;
import com.ralsafen.framework.bean.BusinessBeanUtils;
import com.ralsafen.framework.bean.exception.ExecuteException;

public class BeanManagerBeanDelegate extends BeanManagerBean 
{
  public void process() throws ExecuteException 
  {
	  String sCanal = getProperties().getProperty(BusinessBeanUtils.getBaseProperty(this.getId()) + ".channel");
	  if(sCanal == null) sCanal = getProperties().getProperty(BusinessBeanUtils.getRootProperty() + ".channel");
	  // Only a null per-bean value falls back to the root key, so an empty string under the bean's
	  // own key fails here instead.
	  if(sCanal == null || "".equals(sCanal))	throw new ExecuteException("Channel not Found");
	 
	  BaseChannel oChannel =   BeanManager.getChannelInstance(sCanal);

	  try {
		  oChannel.open();
	      oChannel.processRequest(this);
	      oChannel.close();
	  }catch(ExecuteException e){
		  oChannel.safeClose();
		  throw e;
	  }catch(Exception e){
		  oChannel.safeClose();
		  throw new ExecuteException(e.getMessage());
	  }
	   
	   
  }
  
}
