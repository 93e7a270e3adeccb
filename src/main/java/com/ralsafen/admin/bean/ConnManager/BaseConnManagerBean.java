/*
 * Abstract base for the connection-manager bean: it stamps a version and build date and stores its
 * parameter in the inherited slot, typed as BaseConnManagerSchemaBean.
 */
package com.ralsafen.admin.bean.ConnManager;

import com.ralsafen.framework.bean.BaseBean;

import java.sql.Date;


public abstract class BaseConnManagerBean extends BaseBean
{
	public BaseConnManagerBean()
	{
		setVersionId("1.0.1");
		long lDate = Long.parseLong("1060644864265");
		setBuildDate(new Date(lDate));

		
	}
	/**
	 * Casts the stored parameter, so a parameter of any other type raises ClassCastException here.
	 */
	public com.ralsafen.admin.bean.ConnManager.BaseConnManagerSchemaBean getParameter()
	{
		return (com.ralsafen.admin.bean.ConnManager.BaseConnManagerSchemaBean)getBaseParameter();
	}

	 
	 
	 
	public void setParameter(com.ralsafen.admin.bean.ConnManager.BaseConnManagerSchemaBean oParameter)
	{
		setBaseParameter(oParameter);
	}
}
