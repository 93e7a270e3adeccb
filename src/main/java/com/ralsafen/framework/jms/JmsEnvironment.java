package com.ralsafen.framework.jms;

/**
 * Process-wide correlation id that digesters use as a receive filter; changes apply at each
 * digester's next reconnect.
 */
public class JmsEnvironment {
  protected static          JmsEnvironment   instance = null;
  
  protected                 String           jMSCorrelationID;
  
  /**
   * Singleton
   * @return
   */
  public static     JmsEnvironment     getInstance() {
    if (instance == null) {
      instance  = new JmsEnvironment();
    }
    return instance;
  }

  /**
   * Gets ID Messageset
   * @return JMSCorrelationID
   */
  public String getJMSCorrelationID() {
    return jMSCorrelationID;
  }

  /**
   * Sets Id message filter
   * @param jMSCorrelationID
   */
  public void setJMSCorrelationID(String jMSCorrelationID) {
    this.jMSCorrelationID = jMSCorrelationID;
  }

}
