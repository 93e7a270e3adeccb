/*
 * Identifies a queue by JNDI context, factory name and queue name, and serves as a map key and
 * comparison value across the JMS classes.
 */
package com.ralsafen.framework.jms;

import java.io.Serializable;

public class JmsQueueKey implements Serializable {
  
  private String context               = null;
  private String factory               = null;
  private String queuename             = null;
  
  /**
   * Constructor
   */
  public JmsQueueKey() {
  }
  
  /**
   * Constructor
   * @param context
   * @param factory
   * @param queuename
   */
  public JmsQueueKey(String context, String factory, String queuename) {
    this();
    setContext(context);
    setFactory(factory);
    setQueuename(queuename);
  }

  public void setContext(String context) {
    this.context = context;
  }
  
  public String getContext() {
    return context;
  }

  public void setFactory(String factory) {
    this.factory = factory;
  }
  
  public String getFactory() {
    return factory;
  }
  
  public void setQueuename(String queuename) {
    this.queuename = queuename;
  }
  
  public String getQueuename() {
    return queuename;
  }
  
  /**
   * Hash is taken from toString, so a null context with factory QF and queue Q1 hashes the string
   * null/QF/Q1; equal keys yield equal strings, so it agrees with equals. Setters must not be used
   * while the key sits in a HashMap.
   */
  public int hashCode() {
    return toString().hashCode();
  }
  
  public boolean equals(Object value) {
    boolean result  = false;
    if (value instanceof JmsQueueKey) {
      // Each field matches when both are null or equal as strings.
      result = ((((JmsQueueKey)value).getContext() == getContext()  || (getContext() != null && getContext().equals(((JmsQueueKey)value).getContext()))) && 
                (((JmsQueueKey)value).getFactory() == getFactory()  || (getFactory() != null && getFactory().equals(((JmsQueueKey)value).getFactory()))) && 
                (((JmsQueueKey)value).getQueuename() == getQueuename() || (getQueuename() != null && getQueuename().equals(((JmsQueueKey)value).getQueuename()))));
    }
    return result; 
  }
  
  public String toString() {
    return getContext() + "/" + getFactory() + "/" + getQueuename();
  }

}
