/*
 * Concrete schema whose validators defer to the base class, which runs each row's checks in list
 * order.
 */
package com.ralsafen.framework.config.bean.SelPtlPortlet;

import com.ralsafen.framework.bean.exception.BusinessLogicException;
import com.ralsafen.framework.bean.exception.ValidateException;

public class SelPtlPortletSchemaBean extends BaseSelPtlPortletSchemaBean {

    public void validateBusinessLogic() throws BusinessLogicException {


        super.validateBusinessLogic();
    }

    public void validateFields() throws ValidateException {
        super.validateFields();
    }
}
