package com.ralsafen.framework.bean.ejb;

import com.ralsafen.framework.bean.BaseParameterBean;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the base session bean.
 */

public interface BaseEjb extends EJBObject {

  /**
   * Runs the bean named by the parameter's id and returns the parameter afterwards.
   */
  public BaseParameterBean execute(final BaseParameterBean pBeanName) throws RemoteException;

}
