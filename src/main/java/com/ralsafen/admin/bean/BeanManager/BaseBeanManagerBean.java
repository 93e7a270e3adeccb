/*
 * Abstract base for the bean-manager business bean: the constructor stamps a version and build
 * date, and getParameter and setParameter store and cast the inherited untyped parameter as a
 * BaseBeanManagerSchemaBean.
 */
package com.ralsafen.admin.bean.BeanManager;

import com.ralsafen.framework.bean.BaseBean;
import com.ralsafen.framework.bean.exception.BusinessLogicException;

import java.sql.Date;


public abstract class BaseBeanManagerBean extends BaseBean
{
	public BaseBeanManagerBean()
	{
		setVersionId("1.0.0");
		long lDate = Long.parseLong("1086812820791");
		setBuildDate(new Date(lDate));

		
	}
	public com.ralsafen.admin.bean.BeanManager.BaseBeanManagerSchemaBean getParameter()
	{
		return (com.ralsafen.admin.bean.BeanManager.BaseBeanManagerSchemaBean)getBaseParameter();
	}

	 public void validateBusinessLogic() throws BusinessLogicException{  }

	 
	 
	/**
	 * Drops the parameter, so getParameter returns null until setParameter is called again.
	 */
	public void reset()
	{
		setBaseParameter(null);
	}
	public void setParameter(com.ralsafen.admin.bean.BeanManager.BaseBeanManagerSchemaBean oParameter)
	{
		setBaseParameter(oParameter);
	}
}
