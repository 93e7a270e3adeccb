/*
 * Callback through which a digester passes its queue key and each received payload.
 */
package com.ralsafen.framework.jms;

public interface JmsOnMessage {
  public void onMessage(JmsQueueKey id,Object object);
}
