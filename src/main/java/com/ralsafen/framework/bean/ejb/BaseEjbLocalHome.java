package com.ralsafen.framework.bean.ejb;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * This is the local home interface for BaseEjbLocal. The ejbHome object is responsible for creating, removing, & locating enterprise beans. This
 * home interface is accessed by a client through JNDI.
 */

public interface BaseEjbLocalHome extends EJBLocalHome {

  /**
   * Same naming scheme as BaseEjbHome, but for the local, in-process view.
   */
  public static final String COMP_NAME = "java:comp/env/ejb/BaseEjbLocal";
  public static final String JNDI_NAME = "BaseEjbLocal";

  /**
   * A local create throws no RemoteException, unlike BaseEjbHome.create.
   */
  public BaseEjbLocal create() throws CreateException;

}
