/*
 * Holds messages in a first-in, first-out list guarded by a private lock, so that several threads
 * can add and take messages.
 */
package com.ralsafen.framework.daemon;

import com.ralsafen.framework.exception.BusinessException;

import java.util.ArrayList;

public class ProcessMessageRepository {
  private ArrayList lista = new ArrayList();
  private Object dummy = new Object();

  public ProcessMessageRepository() {
  }

  /**
   * Insere Mensagem Para ser Processada
   */
  public void putMessage(Object message) {
    synchronized (dummy) {
      lista.add(message);
    }
  }

  /**
   * Remove e retorna a primeira mensagem
   * @return Object
   */
  public Object removeMessage() {
    Object result = null;
    synchronized (dummy) {
      if (lista.size() == 0) {
        // An empty list raises BusinessException instead of returning null.
        throw new BusinessException("Elemento nao Existe");
      }
      result = lista.get(0);
      lista.remove(0);
    }
    return result;
  }

}
