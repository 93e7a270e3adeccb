package com.ralsafen.framework.bean.ejb;

import javax.ejb.EJBLocalObject;

/**
 * Local interface of the base session bean.
 */

public interface BaseEjbLocal extends EJBLocalObject {

}
