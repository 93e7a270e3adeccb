/*
 * A session bean base whose execute runs the BaseBean registered for a parameter's id and hands
 * the parameter back.
 */
package com.ralsafen.framework.bean.ejb;

import com.ralsafen.framework.bean.BaseBean;
import com.ralsafen.framework.bean.BaseParameterBean;
import com.ralsafen.framework.bean.BeanManager;

import javax.ejb.SessionBean;

public abstract class BaseEjbBean implements SessionBean {

  public BaseEjbBean() {
  }

  public void ejbCreate() {
  }

  /**
   * The same parameter object is returned, so whatever bean.execute writes into it is the call's
   * result.
   */
  public BaseParameterBean execute(final BaseParameterBean param) {
    final BaseBean bean = BeanManager.getBeanInstance(param.getId());
    bean.setBaseParameter(param);
    bean.execute();
    return param;
  }
}
