package com.ralsafen.framework.bean.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * This is the home interface for BaseEjb. This interface is implemented by the EJB Server's ejbHome object. The ejbHome object is responsible for
 * creating, removing, & locating enterprise beans. This home interface is accessed by a client through JNDI.
 */

public interface BaseEjbHome extends EJBHome {

  /**
   * Lookup name relative to the component's java:comp/env naming context; JNDI_NAME is the plain
   * global name.
   */
  public static final String COMP_NAME = "java:comp/env/ejb/BaseEjb";
  public static final String JNDI_NAME = "BaseEjb";

  /**
   * Each call returns a new remote reference to a session bean instance.
   */
  public BaseEjb create() throws CreateException, RemoteException;

}
