/*
 * Runs as a thread that keeps a JMS queue receiver alive and hands each received object to one
 * listener. The constructor resolves the connection factory and queue through JNDI from a
 * JmsQueueKey. run then repeatedly opens a connection, session and receiver, drains messages until
 * a receive times out, closes everything and starts over. On any error it closes what is open,
 * repeats the lookups and retries after a short sleep, until the thread is found interrupted at
 * the top of the loop.
 */
package com.ralsafen.framework.jms;

import com.ralsafen.framework.daemon.Semaphore;
import com.ralsafen.framework.log4j.Logger;

import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class JmsDigester implements Runnable {
 /**
  * Scales the receive timeout: each receive call waits FATOR*100 ms, which is 30000 ms with the
  * default 300, before the receiver is recycled.
  */
 public static int FATOR = 300; 
 
 
  Context                ic           = null;
  Context                jms          = null;
  QueueConnectionFactory queueFactory = null;
  Queue                  queue        = null;
  JmsQueueKey            queueid      = null;
  
  private                
  JmsOnMessage           onmessage    = null;

  Semaphore              semaphore    = new Semaphore(1);

  /**
   * constructor
   * @param queueid
   */
  public JmsDigester(JmsQueueKey queueid) {

    // Lookup failures become IllegalArgumentException, so no digester is built with an unresolved
    // factory or queue; a null context name means names are resolved in the initial context
    // itself.
    try {
      this.queueid      = queueid;
      ic                = new InitialContext();
      if (queueid.getContext() != null) {
        jms             = (Context)ic.lookup(queueid.getContext());
      } else {
        jms             = ic;
      }
      queueFactory      = (QueueConnectionFactory)jms.lookup(queueid.getFactory());
      queue             = (Queue)jms.lookup(queueid.getQueuename());
    } catch (NamingException e) {
      e.printStackTrace();
      throw new IllegalArgumentException("Erro ao Criar o Digester");
      
    }
  }
  
  /**
   * add listener
   * @param onmessage
   */
  public void addMessageListener(JmsOnMessage onmessage) {
    this.onmessage = onmessage;
  }

  public void run() {
    Logger log = Logger.getLogger("digester");
    QueueConnection connection = null;
    QueueSession session = null;
    QueueReceiver receiver = null;

    while ( ! Thread.currentThread().isInterrupted()) {
      try {
        log.trace("Iniciando o receiver");
        connection = queueFactory.createQueueConnection();
        session = connection.createQueueSession(false,
                QueueSession.AUTO_ACKNOWLEDGE);
        // A non-empty correlation ID set on the shared JmsEnvironment limits this receiver to
        // messages carrying that ID; null or empty receives everything.
        if (JmsEnvironment.getInstance().getJMSCorrelationID()!=null  && ! "".equals(JmsEnvironment.getInstance().getJMSCorrelationID())) {
          // aspas simples duplicadas para o literal do seletor
          receiver = session.createReceiver(queue,"JMSCorrelationID = '"+JmsEnvironment.getInstance().getJMSCorrelationID().replace("'", "''")+"'");
        } else {
          receiver = session.createReceiver(queue);
        }
        Object value = null;
        
        // Delivery to the receiver begins only after start, so receive is called after it.
        connection.start();
        log.trace("Digester receiving some message");
        // receive returns null when the timeout passes with no message, which ends draining and
        // leads to the close-and-reconnect cycle below.
        while ((value = receiver.receive(FATOR*100)) != null) {
           if ( onmessage != null) {
             // A message that is not an ObjectMessage throws ClassCastException here and is
             // handled like a connection failure.
             onmessage.onMessage(queueid,((ObjectMessage)value).getObject());
           }
        }

        log.trace("Fecha os recursos");
        if (receiver != null) {
          receiver.close();
          receiver = null;
        }
        
        if (session != null) {
          session.close();
          session = null;
        }
        
        if (connection != null) {
          connection.close();
          connection = null;
        }

      } catch (Throwable e) {
        // Error path: resources are closed in reverse order of creation, each nulled so it is not
        // closed twice, and close failures are only logged.
        log.error("Digester Fechando JMS");
        log.printStackTrace(e);
        try {
          if (receiver != null) {
            receiver.close();
            receiver = null;
          }
          if (session != null) {
            session.close();
            session = null;
          }
          if (connection != null) {
            connection.close();
            connection = null;
          }
        } catch (Throwable t) {
          log.error("Digester Erro Fechando JMS");
          log.printStackTrace(t);
        }
        log.error("Digester Reconnect JMS");
        try {
          // Repeating the JNDI lookups gives the next iteration a fresh factory and queue; if a
          // lookup fails, fields not yet reassigned keep their earlier values.
          ic = new InitialContext();
          if (queueid.getContext() != null) {
            jms = (Context) ic.lookup(queueid.getContext());
          }
          else {
            jms = ic;
          }
          queueFactory = (QueueConnectionFactory) jms.lookup(queueid.getFactory());
          queue = (Queue) jms.lookup(queueid.getQueuename());
        }
        catch (Throwable safe) {
          log.error("Digester Erro Reconnect JMS");
          log.printStackTrace(safe);
        }
      }
      try {
        // Pauses DEFAULT_INTERVAL ms, 100, between cycles on both the normal and the error path.
        Thread.currentThread().sleep(JmsManager.DEFAULT_INTERVAL);
      } catch (Throwable e) {
        log.printStackTrace(e);
      }
    }
    log.trace("Digester Saida JMS");
    // digestao acabando

  }
  
}
