/*
 * Concrete parameter schema for the bean manager; both validation hooks accept any values because
 * neither checks anything.
 */
package com.ralsafen.admin.bean.BeanManager;

import com.ralsafen.framework.bean.exception.BusinessLogicException;
import com.ralsafen.framework.bean.exception.ValidateException;

public class BeanManagerSchemaBean extends BaseBeanManagerSchemaBean 
{
	  public void validateBusinessLogic() throws BusinessLogicException{}  
	  public void validateFields() throws ValidateException{}
}
