/*
 * Abstract bean that keeps its one parameter in the base class's slot, typed as
 * BaseSelPtlPortletSchemaBean by getParameter and setParameter. The constructor stamps a fixed
 * version and build date, and reset clears the parameter to null.
 */
package com.ralsafen.framework.config.bean.SelPtlPortlet;

import com.ralsafen.framework.bean.exception.BusinessLogicException;

public abstract class BaseSelPtlPortletBean extends com.ralsafen.framework.bean.BaseBean
{
	
	public BaseSelPtlPortletBean()
	{
		super();
		setVersionId("1.0.0");
		long lDate = Long.parseLong("1126538656455");
		setBuildDate(new java.sql.Date(lDate));
	}
	
	
	public BaseSelPtlPortletSchemaBean getParameter()
	{
			return (BaseSelPtlPortletSchemaBean)getBaseParameter();
	}

	public void validateBusinessLogic() throws BusinessLogicException 
	{
	}

	public void reset()
	{
		setBaseParameter(null);
	}
		
	public void setParameter(BaseSelPtlPortletSchemaBean oParameter)
	{
		setBaseParameter(oParameter);
	}
}
