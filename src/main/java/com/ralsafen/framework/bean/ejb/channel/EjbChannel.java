/*
 * A channel that runs a bean's work in a remote session EJB instead of locally. processRequest
 * looks up the EJB home under the bean's id, creates the remote object, and sends the bean's
 * parameter graph with its Properties cleared. After the call it restores this channel's
 * Properties on the local graph and copies the returned state into it. No connection is kept
 * between requests.
 */
package com.ralsafen.framework.bean.ejb.channel;

import com.ralsafen.framework.bean.BaseBean;
import com.ralsafen.framework.bean.BaseChannel;
import com.ralsafen.framework.bean.BaseParameterBean;
import com.ralsafen.framework.bean.ejb.BaseEjb;
import com.ralsafen.framework.bean.ejb.BaseEjbHome;
import com.ralsafen.framework.exception.BusinessException;
import com.ralsafen.framework.log4j.Logger;
import com.ralsafen.framework.log4j.LoggerManager;

import java.rmi.Remote;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.apache.commons.beanutils.PropertyUtils;

public class EjbChannel extends BaseChannel {

  public EjbChannel(final String id, final Properties properties) {
    super(id, properties);
  }

  /**
   * Nothing is held open; every processRequest performs its own JNDI lookup and create, so open,
   * close and safeClose have nothing to do.
   */
  @Override
  public void open() {
  }

  /**
   * Walks the parameter graph by setting properties on this bean and recursing into each bean
   * property whose value is itself a BaseParameterBean. Values nested inside collections are not
   * visited. Errors are logged and swallowed, so the walk may stop partway without notice.
   */
  public void restoreProperties(final BaseParameterBean schema, final Properties properties) {
    final Logger log = LoggerManager.getLogger("com.ralsafen.framework");
    try {
      schema.setProperties(properties);
      Map map = null;
      map = PropertyUtils.describe(schema);
      final Iterator iterator = map.entrySet().iterator();
      while (iterator.hasNext()) {
        final Map.Entry entry = (Map.Entry) iterator.next();
        if (entry.getValue() instanceof BaseParameterBean) {
          restoreProperties((BaseParameterBean) entry.getValue(), properties);
        }
      }
    } catch (Throwable e) {
      log.printStackTrace(e);
    }
  }

  /**
   * Mirrors restoreProperties, but sets properties to null throughout the graph, with the same
   * traversal and error handling.
   */
  public void cleanProperties(final BaseParameterBean schema) {
    final Logger log = LoggerManager.getLogger("com.ralsafen.framework");
    try {
      schema.setProperties(null);
      Map map = null;
      map = PropertyUtils.describe(schema);
      final Iterator iterator = map.entrySet().iterator();
      while (iterator.hasNext()) {
        final Map.Entry entry = (Map.Entry) iterator.next();
        if (entry.getValue() instanceof BaseParameterBean) {
          cleanProperties((BaseParameterBean) entry.getValue());
        }
      }
    } catch (Throwable e) {
      log.printStackTrace(e);
    }
  }

  /**
   * A null environment makes InitialContext use its default settings. The context is closed in
   * finally whether or not the lookup succeeds.
   */
  private static Object lookupHome(final Hashtable environment, final String jndiName, final Class narrowTo) throws NamingException {
    final InitialContext initialContext = new InitialContext(environment);
    try {
      final Object objRef = initialContext.lookup(jndiName);
      // only remote interfaces need to be narrowed
      if (!Remote.class.isAssignableFrom(narrowTo)) {
        return objRef;
      } else {
        return PortableRemoteObject.narrow(objRef, narrowTo);
      }
    } finally {
      initialContext.close();
    }
  }

  @Override
  public void processRequest(final BaseBean bean) {
    final Logger log = LoggerManager.getLogger("com.ralsafen.framework");

    log.trace(">> EjbChannel.processRequest()");

    try {
      final String beanlocator = bean.getId();

      // The bean id doubles as the JNDI name of its EJB home. BaseEjbHome extends EJBHome and so
      // Remote, so lookupHome narrows the reference.
      final BaseEjbHome home = (BaseEjbHome) lookupHome(null, beanlocator, BaseEjbHome.class);
      final BaseEjb beanEjb = home.create();

      final BaseParameterBean param = bean.getBaseParameter();

      // The order is fixed. Properties are stripped before the remote call, put back on the local
      // parameter afterwards, and only then is the returned state assigned into it.
      cleanProperties(param);

      final BaseParameterBean result = beanEjb.execute(param);

      restoreProperties(param, getProperties());

      param.assign(result);

    } catch (final BusinessException e) {
      log.printStackTrace(e);
      throw e;
    } catch (Throwable e) {
      log.printStackTrace(e);
      throw new BusinessException("" + e, e);
    } finally {
      log.trace("<< EjbChannel.processRequest()");
    }
  }

  @Override
  public void close() {
  }

  @Override
  public void safeClose() {
  }

}
