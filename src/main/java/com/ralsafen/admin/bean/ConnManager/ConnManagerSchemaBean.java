/*
 * Concrete connection-manager parameter schema; its validation hooks perform no checks and never
 * throw.
 */
package com.ralsafen.admin.bean.ConnManager;

import com.ralsafen.framework.bean.exception.BusinessLogicException;
import com.ralsafen.framework.bean.exception.ValidateException;

public class ConnManagerSchemaBean extends BaseConnManagerSchemaBean 
{
	public void validateBusinessLogic() throws BusinessLogicException
	{
		
	}
	
	
	public void validateFields() throws ValidateException
	{
		
	}
}
