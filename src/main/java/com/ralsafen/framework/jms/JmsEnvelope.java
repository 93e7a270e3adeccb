/*
 * Carries a serializable payload with an id, the queue key it travels on, send and receive
 * timestamps and a service name, and controls its own Java serialization. writeObject writes a
 * Boolean flag and then the six fields in a fixed order, optionally through a GZIP stream;
 * readObject reads the flag and the fields back in that same order, so both must change together.
 * Constructors that take only contents get a fresh id from JmsManager.generateKey.
 */
package com.ralsafen.framework.jms;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Date;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class JmsEnvelope implements Serializable {
  
  private JmsQueueKey           queueKey                    = null;
  
  private String                id                          = null;
  
  private Date                  sendDate                    = null;

  private Date                  receiveDate                 = null;

  private Serializable          contents                    = null;
  
  private String                service                     = null;

  /**
   * constructor
   */
  public JmsEnvelope() {

  }

  /**
   * constructor
   * @param contents
   */
  public JmsEnvelope(Serializable contents) {
    
    this();
    // The generated id depends on JmsManager state, so the manager's properties must be loaded
    // before this constructor runs.
    JmsManager      manager = JmsManager.getInstance();
    String          id      = manager.generateKey();

    setId(id);
    setContents(contents);
  }

  /**
   * constructor
   * @param contents
   * @param service
   */
  public JmsEnvelope(Serializable contents, String service) {

    this(contents);
    setService(service);
  }

  /**
   * constructor
   * @param id
   * @param contents
   */
  public JmsEnvelope(String id, Serializable contents) {

    // Unlike the contents-only constructors, the id is taken as given and JmsManager is not
    // consulted.
    this();
    setId(id);
    setContents(contents);
  }

  /**
   * constructor
   * @param id
   * @param contents
   * @param queueKey
   */
  public JmsEnvelope(String id, Serializable contents, JmsQueueKey  queueKey) {

    this();
    setId(id);
    setContents(contents);
    setQueueKey(queueKey);
  }

  public JmsQueueKey getQueueKey() {
    return queueKey;
  }
        
  public void setQueueKey(JmsQueueKey queueKey) {
    this.queueKey = queueKey;
  }
  
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public Date getSendDate() {
    return sendDate;
  }

  public void setSendDate(Date sendDate) {
    this.sendDate = sendDate;
  }

  public Date getReceiveDate() {
    return receiveDate;
  }

  public void setReceiveDate(Date receiveDate) {
    this.receiveDate = receiveDate;
  }

  public Serializable getContents() {
    return contents;
  }

  public void setContents(Serializable contents) {
    this.contents = contents;
  }
  
  public void setService(String service) {
    this.service = service;
  }

  public String getService() {
    return service;
  }

  
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      try {
        ObjectInputStream opin = null;
        // The leading flag written by writeObject decides whether the remaining fields are read
        // through a GZIP-wrapped ObjectInputStream; a null flag is treated as uncompressed.
        Boolean opt = (Boolean)in.readObject();
        if (opt != null && opt.booleanValue() == true) {
          GZIPInputStream gzin = new GZIPInputStream(in);
          opin = new ObjectInputStream(gzin);
        } else {
          opin = in;
        }
        // Order must match writeObject exactly; a mismatch fails these casts with
        // ClassCastException.
        queueKey          = (JmsQueueKey)opin.readObject();
        id                = (String)opin.readObject();
        sendDate          = (Date)opin.readObject();
        receiveDate       = (Date)opin.readObject();
        contents          = (Serializable)opin.readObject();
        service           = (String)opin.readObject();
      } catch (IOException e) {
        // Checked and runtime exceptions are printed and rethrown unchanged; any other Throwable
        // is printed and wrapped in RuntimeException.
        e.printStackTrace();
        throw e;
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
        throw e;
      } catch (RuntimeException e) {
        e.printStackTrace();
        throw e;
      } catch (Throwable e) {
        e.printStackTrace();
        throw new RuntimeException(e);
      } finally {
      
      }
    } finally {
    }
    
  }
  
  private void writeObject(ObjectOutputStream out) throws IOException {
    try {
      try {
        ObjectOutputStream opout = null;
        GZIPOutputStream   gzout = null;
        // Compression is chosen by the sender's system property user.jms.compress, which must be
        // exactly the string true; the reader needs no property because it follows the flag.
        String opt = System.getProperty("user.jms.compress");
        if (opt != null && "true".equals(opt)) {
          out.writeObject(Boolean.TRUE);
          gzout = new GZIPOutputStream(out);
          opout = new ObjectOutputStream(gzout);
        } else {
          out.writeObject(Boolean.FALSE);
          opout = out;
        }
        opout.writeObject(queueKey);
        opout.writeObject(id);
        opout.writeObject(sendDate);
        opout.writeObject(receiveDate);
        opout.writeObject(contents);
        opout.writeObject(service);
        // finish writes the GZIP trailer without closing out, which the enclosing serialization
        // still uses; without it the reader's GZIPInputStream would meet a truncated stream.
        if (gzout != null) {
          gzout.finish();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      } catch (RuntimeException e) {
        e.printStackTrace();
        throw e;
      } catch (Throwable e) {
        e.printStackTrace();
        throw new RuntimeException(e);
      } finally {
      
      }
    } finally {
    }
  }

}
