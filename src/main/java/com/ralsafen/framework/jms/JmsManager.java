/*
 * Lazily created singleton that coordinates request and reply messaging over JMS queues. Outgoing
 * envelopes go through one JmsSender per queue key, created and started on first use. Incoming
 * envelopes arrive through JmsDigester threads built from the properties file and, by default,
 * land in a shared response map keyed by envelope id. Callers poll that map by id or by queue key,
 * while the manager's own thread evicts entries older than MAX_INTERVAL. The response, digester
 * and sender maps are touched between semaphore.get and semaphore.post calls on one shared
 * semaphore.
 */
package com.ralsafen.framework.jms;

import com.ralsafen.framework.daemon.Semaphore;
import com.ralsafen.framework.exception.BusinessException;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

public class JmsManager implements Runnable {
  /**
   * A negative timeout makes the wait loops poll with no limit.
   */
  public static final int            DEFAULT_TIMEOUT               = -1; // infinito
  /**
   * Poll period in ms for the waits, the eviction thread and the digester retry pause.
   */
  public static final int            DEFAULT_INTERVAL              = 100; 
  /**
   * Responses left unclaimed longer than this after receipt are removed by run.
   */
  public static final int            MAX_INTERVAL                  = 5000; // 5 segundos
          
  private static JmsManager          instance                      = null;
          
  boolean                            startdigesters                = false;
  public  String                     serverClass                   = "com.ralsafen.framework.jms.JmsSimpleServer";
  
  private String                     configfile                    = null;
  private Properties                 properties                    = null;
  int                                contadorKey                   = 0;
  String                             identity                      = null;
  /**
   * Maps envelope id to received JmsEnvelope; filled by the default digester listener and emptied
   * by the receive and eviction paths.
   */
  HashMap                            responsemap                   = new HashMap();
  Semaphore                          semaphore                     = new Semaphore(1);
  HashMap                            digestermap                   = new HashMap();
  HashMap                            sendermap                     = new HashMap();
  
  /**
   * When set before loadDigesters, replaces the default listener for every digester, so nothing is
   * put into responsemap.
   */
  private JmsOnMessage onmessage = null;

  private JmsManager() {
  }
  
  public void startDigesters() {
    // Repeat calls do nothing once the flag is set, so digesters and the eviction thread are
    // started once.
    if (startdigesters == false ) {
      loadDigesters();
      Thread thread = new Thread(this);
      thread.start();
      startdigesters  = true;
    }
  }
  
  /**
   * Singleton 
   * @return JmsManager
   */
  public static JmsManager getInstance() {
    if (instance == null) {
      instance = new JmsManager();
    }
    return instance;
  }
  
  /**
   * Set Server class (sob conta e risco)
   * @param serverClass
   */
  public void setServerClass(String serverClass) {
    this.serverClass = serverClass;
  }

  /**
   * return server class name
   * @return
   */
  public String getServerClass() {
    return this.serverClass;
  }
  
  /**
   * Método que define o arquivo de propriedades.
   * 
   * @param configfile 
   */
  public void setConfigfile(String configfile) {
    this.configfile = configfile;
  }

  /**
   * Método que retono o arquivo de propriedades.
   * 
   * @return String
   */
  public String getConfigfile() {
    return configfile;
  }
  
  /**
   * @param properties
   */
  public void setProperties(Properties properties) {
    this.properties = properties;
  }

  /**
   * Método que retorna as propriedades do arquivo
   * 
   * @return Properties
   */
  public Properties getProperties() {
    FileInputStream fs = null;
    // Loaded once from configfile on first use unless setProperties supplied them; an IOException
    // leaves the field null so a later call retries, and is reported as BusinessException.
    if (properties == null) {
      try {
        fs = new FileInputStream(getConfigfile());
        properties = new Properties();
        properties.load(fs);
        fs.close();
      } catch (IOException e) {
        properties = null;
        throw new BusinessException("Arquivo de Propriedades [" + getConfigfile() + "]");
      }
    }
    return properties;
  }

  /**
   * gera uma chave para e-n-v-e-l-o-p-e
   * @return String
   */
  public String generateKey() {
    // identity is cached from jms.identity on the first call, which reads the properties field
    // directly and needs it already loaded.
    if (identity  == null) {
      identity  = properties.getProperty("jms.identity");
    }
    String result = String.valueOf(System.currentTimeMillis());
    
    // The counter wraps from Integer.MAX_VALUE back to 0 instead of overflowing, so it stays
    // non-negative.
    if (contadorKey >= Integer.MAX_VALUE) {
      contadorKey = 0;
    } else {
      contadorKey++;
    }
    // Example: at time 5000 ms with the counter now 7 and identity nodeA, the key is 5000/7/nodeA.
    result += "/"+contadorKey+"/"+identity;
    return result;
  }

  /**
   * envelope pronto
   * @param id CorrelationId
   * @return true envelope pronto
   */
  public boolean checkResponseForId(String id) {
    return responsemap.containsKey(id);
  }

  /**
   * wait time infinito
   * @param id CorrelationId
   * @return JMS Envelope
   */
  public JmsEnvelope waitResponseForId(String id) {
    return waitResponseForId(id, DEFAULT_TIMEOUT);
  }

  /**
   * wait time limitado
   * @param id CorrelationId
   * @param nTimeout
   * @return JMS Envelope
   */
  public JmsEnvelope waitResponseForId(String id, int nTimeout) {
    return waitResponseForId(id, nTimeout, DEFAULT_INTERVAL);
  }

  /**
   * @param id CorrelationId
   * @param nTimeout
   * @param nInterval
   * @return JMS Envelope
   */
  public JmsEnvelope waitResponseForId(String id, int nTimeout, int nInterval) {
    JmsEnvelope result = null;
    int nContador = 0;
    try {
      try {
        semaphore.get();
      } catch (InterruptedException e) {
      }
      // The semaphore is posted during each sleep so digester threads can register responses, and
      // taken again before the map is checked. Example: timeout 1000 and interval 100 allow ten
      // sleeps before giving up; timeout -1 loops until the id appears.
      while ((nContador < nTimeout || nTimeout < 0) && checkResponseForId(id) == false) {
        try {
          semaphore.post();
        } catch (InterruptedException e) {
        }
        Thread.currentThread().sleep(nInterval);
        nContador += nInterval;
        try {
          semaphore.get();
        } catch (InterruptedException e) {
        }
      }
      // Returns null if the time ran out; a found envelope is removed from the map, so only one
      // caller gets it.
      if (checkResponseForId(id) == true) {
        result = receiveResponseForId(id);
      }
      try {
        semaphore.post();
      } catch (InterruptedException e) {
      }
    } catch (InterruptedException e) {
      // Interruption of the sleep ends the wait with a null result.
      try {
        semaphore.post();
      } catch (InterruptedException e1) {
      }
    }
    return result;
  }
  
  /**
   * mensagens pronta do Tópico
   * @param queueid
   * @return true mensagem do tópico pronta
   */
  public boolean checkResponseForQueue(JmsQueueKey queueid) {
    // Linear scan that stops at the first response whose queue key equals queueid.
    boolean result = false;
    JmsEnvelope linha = null;
    
    Iterator iterator = responsemap.values().iterator();
    while (iterator.hasNext() && result == false) {
      linha   = (JmsEnvelope)iterator.next();
      result  = linha.getQueueKey().equals(queueid);
    }
    return result;
  }

  /**
   * return envelope
   * @param queueid
   * @return envelope para o Tópico
   */
  protected JmsEnvelope receiveResponseForQueue(JmsQueueKey queueid) {
    JmsEnvelope result = null;
    JmsEnvelope linha  = null;
    Object      key    = null;

    // When several responses share the queue, the one taken is the first in HashMap iteration
    // order, which is unspecified. key still holds the matching entry's key when the loop stops,
    // so the remove targets that entry.
    if (checkResponseForQueue(queueid)== true) {
      Iterator iterator  = responsemap.keySet().iterator();
      while (iterator.hasNext() && result == null) {
        key              = iterator.next();
        linha            = (JmsEnvelope)responsemap.get(key);
        if (linha.getQueueKey().equals(queueid)) {
          result = linha;
        }
      }
      if (result != null) {
        responsemap.remove(key);
      }
    }
    return result;
  }
  
  /**
   * wait infinito
   * @param queueid
   * @return JMS Envelope
   */
  public JmsEnvelope waitResponseForQueue(JmsQueueKey queueid) {
    return waitResponseForQueue(queueid, DEFAULT_TIMEOUT);
  }

  /**
   * wait tempo limitado
   * @param queueid
   * @param nTimeout
   * @return JMS Envelope
   */
  public JmsEnvelope waitResponseForQueue(JmsQueueKey queueid, int nTimeout) {
    return waitResponseForQueue(queueid, nTimeout, DEFAULT_INTERVAL);
  }

  /**
   * wait tempo limitado com interval
   * @param queueid
   * @param nTimeout
   * @param nInterval
   * @return JMS Envelope
   */
  public JmsEnvelope waitResponseForQueue(JmsQueueKey queueid, int nTimeout, int nInterval) {
    JmsEnvelope result = null;
    int nContador = 0;
    try {
      try {
        semaphore.get();
      } catch (InterruptedException e) {
      }
      // Same polling as waitResponseForId, but satisfied by any pending response from the given
      // queue rather than a specific id.
      while ((nContador < nTimeout || nTimeout < 0) && checkResponseForQueue(queueid) == false) {
        try {
          semaphore.post();
        } catch (InterruptedException e) {
        }
        Thread.currentThread().sleep(nInterval);
        nContador += nInterval;
        try {
          semaphore.get();
        } catch (InterruptedException e) {
        }
      }
      if (checkResponseForQueue(queueid) == true) {
        result = receiveResponseForQueue(queueid);
      }
      try {
        semaphore.post();
      } catch (InterruptedException e) {
      }
    } catch (InterruptedException e) {
      try {
        semaphore.post();
      } catch (InterruptedException e1) {
      }
    }
    return result;
  }
  
  /**
   * retira a mensagem do mapa de respostas
   * 
   * @param id
   * @return JMS Envelope
   */
  protected JmsEnvelope receiveResponseForId(String id) {
    JmsEnvelope result = null;
    // A missing id returns null and leaves the map unchanged.
    if (checkResponseForId(id) == true) {
      result = (JmsEnvelope)responsemap.get(id);
      responsemap.remove(id);
    }
    return result;
  }

  /**
   * @param envelope
   */
  public void registerResponseForEnvelope(JmsEnvelope envelope) {
    try {
      semaphore.get();
    } catch (InterruptedException e) {
    }
    // Replaces any earlier response with the same id; the receive date set here is what run
    // compares against MAX_INTERVAL.
    responsemap.put(envelope.getId(),envelope);
    envelope.setReceiveDate(new Date(System.currentTimeMillis()));
    try {
      semaphore.post();
    } catch (InterruptedException e) {
    }
  }

  /**
   * @param queueid
   * @param instance
   */
  protected void registerDigester(JmsQueueKey queueid, JmsDigester instance) {
    try {
      semaphore.get();
    } catch (InterruptedException e) {
    }
    digestermap.put(queueid,instance);
    try {
      semaphore.post();
    } catch (InterruptedException e) {
    }
  }

  public void loadDigesters() {
    // Reads jms.digester.length and, for each index 0 to length-1, the context, factory and queue
    // keys, such as jms.digester.0.queue; a missing or non-numeric length throws
    // NumberFormatException.
    Properties properties     = getProperties();
    int        nTamanho       = Integer.parseInt(properties.getProperty("jms.digester.length"));
    
    for (int nContador = 0 ; nContador < nTamanho ; nContador++) {
      String             context      = properties.getProperty("jms.digester."+nContador+".context");
      String             factory      = properties.getProperty("jms.digester."+nContador+".factory");
      String             queuename    = properties.getProperty("jms.digester."+nContador+".queue");
      JmsQueueKey        id           = new JmsQueueKey(context,factory,queuename);
      // A digester whose JNDI lookups fail throws IllegalArgumentException, which stops the loop
      // and leaves later indexes unstarted.
      JmsDigester        digester     = new JmsDigester(id);
      if (onmessage != null) {
        digester.addMessageListener(onmessage);
      } else {
        // Default listener: treats each payload as a JmsEnvelope, stamps the digester's queue key
        // and receive time, and stores it in responsemap; a payload of another type is only
        // printed as an exception.
        digester.addMessageListener(new JmsOnMessage() {
          public void onMessage(JmsQueueKey id, Object message) {
            try {
              ((JmsEnvelope)message).setQueueKey(id);
              ((JmsEnvelope)message).setReceiveDate(new Date(System.currentTimeMillis()));
              registerResponseForEnvelope((JmsEnvelope)message);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
      }
      // Each digester runs on its own new thread.
      Thread             thread       = new Thread(digester);
      thread.start();
    }
  }
  
  /**
   * @param queueid
   * @param sender
   */
  protected void registerSender(JmsQueueKey queueid, JmsSender sender) {
    try {
      semaphore.get();
    } catch (InterruptedException e) {
    }
    sendermap.put(queueid,sender);
    try {
      semaphore.post();
    } catch (InterruptedException e) {
    }
  }
  
  /**
   * @param queueid
   * @return 
   */
  protected JmsSender findSender(JmsQueueKey queueid) {
    JmsSender result  = null;
    // One sender per queue key: the first request for a key creates it, starts its thread and
    // registers it for reuse.
    if (sendermap.containsKey(queueid)) {
      result = (JmsSender)sendermap.get(queueid);
    } else {
      result = new JmsSender(queueid);
      Thread threadSender = new Thread(result);
      threadSender.start();
      registerSender(queueid,result);
    }
    return result;
  }

  /**
   * @param queueid
   * @param envelope
   */
  public void sendRequest(JmsQueueKey queueid, JmsEnvelope envelope) {
    JmsSender sender = findSender(queueid);
    // Stamps the envelope before handing it over, overwriting any send date or queue key it
    // already had.
    envelope.setSendDate(new Date(System.currentTimeMillis()));
    envelope.setQueueKey(queueid);
    sender.send(envelope);
  }
  
  /**
   * @return JMSSimpleServer
   */
  public JmsSimpleServer createServer() {
    Object serverMap[] = {properties};
    Class[] serverClasses = {Properties.class};
    Object  object = null;
    
    JmsSimpleServer result = null; 
    try {
      // Calls the static getInstance(Properties) of the configured class with the current
      // properties field; any reflective failure becomes BusinessException, while a result that is
      // not a JmsSimpleServer fails the cast with ClassCastException.
      Class serverClass = Class.forName(getServerClass());
      Method method = serverClass.getMethod("getInstance",serverClasses); //$NON-NLS-1$
      object = method.invoke(null,serverMap);
      result = (JmsSimpleServer)object;
    } catch (ClassNotFoundException e) {
      throw new BusinessException("Server class mistaken");
    } catch (IllegalAccessException e) {
      throw new BusinessException("Server class mistaken");
    } catch (NoSuchMethodException e) {
      throw new BusinessException("Server class mistaken");
    } catch (InvocationTargetException e) {
      throw new BusinessException("Server class mistaken");
    }
    return result; 
  }
  
  public void addMessageListener(JmsOnMessage onmessage) {
    this.onmessage  = onmessage;
  }
  
  /**
   * Eviction loop started by startDigesters: every DEFAULT_INTERVAL ms it scans the response map
   * between get and post and drops stale entries.
   */
  public void run() {
    Iterator iterator = null;
    try {
      // interrupted() clears the flag as it tests it; an interrupt during the sleep ends the loop
      // through the outer catch.
      while (! Thread.currentThread().interrupted()) {
        try {
          semaphore.get();
        } catch (InterruptedException e) {
        }
        try {
          // Iterating a copy of the keys lets entries be removed from responsemap without a
          // ConcurrentModificationException.
          Set keySet = new HashSet(responsemap.keySet());
          iterator        = keySet.iterator();
          while (iterator.hasNext()) {
            // obter a string da chave
            String id                 = (String)iterator.next();                 
            // obter o item do mapa
            JmsEnvelope envelope      = (JmsEnvelope)responsemap.get(id);
             // resposta esquecida no mapa ha mais de MAX_INTERVAL ms
             if (System.currentTimeMillis() - envelope.getReceiveDate().getTime() > MAX_INTERVAL) {
               responsemap.remove(id);
             }
          }
        } catch (RuntimeException e) {
          // Posts the semaphore before rethrowing, matching the get above, and the thread then
          // ends.
          try {
            semaphore.post();
          } catch (InterruptedException e1) {
          }
          throw e;
        }
        try {
          semaphore.post();
        } catch (InterruptedException e) {
        }
        Thread.currentThread().sleep(DEFAULT_INTERVAL);
      }
    } catch (InterruptedException e) {
      
    }
  }
  
  public static void main(String[] args) {
    // Creates two dates around a one-second sleep and discards them; it has no visible output.
    new java.util.Date(System.currentTimeMillis());
    try {
      Thread.currentThread().sleep(1000);
    } catch (Throwable e) {
      return;
    } finally {
      new java.util.Date(System.currentTimeMillis());
    }
  }
}
