/*
 * Unchecked base exception that carries a numeric severity, a short code, a message and an
 * optional root throwable. Constructors that omit the severity use UNKNOW_SEVERITY, and those that
 * omit the code use a fixed default code. getMessage() combines the code and the message. The
 * printStackTrace overrides append the root's trace after this one.
 */
package com.ralsafen.framework.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

public class BusinessException extends java.lang.RuntimeException 
 {
  /**
   * Severity levels run from 0 (unknown) to 4 (user). The constructors store whatever int they are
   * given, without checking it against these levels.
   */
  public static int UNKNOW_SEVERITY   =0;
  public static int SYSTEM_SEVERITY   =1;
  public static int RESOURCE_SEVERITY =2;
  public static int WARNING_SEVERITY  =3;
  public static int USER_SEVERITY     =4;
  
  protected int severity;
  protected String msg;
  protected String code;
  /**
   * The root is kept only in this field and is not handed to RuntimeException, so getCause()
   * returns null. getRootCause() and the printStackTrace overrides are the only ways it is
   * reached.
   */
  protected Throwable root;
  
  public BusinessException(int severity, String code, String msg)
  { 
    this.severity = severity;
    this.code   = code;
    this.msg    = msg;
    this.root   = null;
  }

  public BusinessException(String code, String msg)
  { 
    this.severity = UNKNOW_SEVERITY;
    this.code   = code;
    this.msg    = msg;
    this.root   = null;
  }

  public BusinessException(String msg)
  { 
    this.severity = UNKNOW_SEVERITY;
    this.code   = "TOO999";
    this.msg    = msg;
    this.root   = null;
  }

  public BusinessException()
  { 
    this.severity = UNKNOW_SEVERITY;
    this.code   = "TOO999";
    this.msg    = "not Avaible";
    this.root   = null;
  }

  public BusinessException(int severity, String code, String msg, Throwable root)
  { 
    this.severity = severity;
    this.code   = code;
    this.msg    = msg;
    this.root   = root;
  }

  public BusinessException(String code, String msg, Throwable root)
  { 
    this.severity = UNKNOW_SEVERITY;
    this.code   = code;
    this.msg    = msg;
    this.root   = root;
  }

  public BusinessException(String msg, Throwable root)
  { 
    this.severity = UNKNOW_SEVERITY;
    this.code   = "TOO999";
    this.msg    = msg;
    this.root   = root;
  }

  /**
   * For code "E1" and message "bad" this returns "[E1] bad". Throwable.toString() also uses it, so
   * stack trace headers show the code.
   */
  public String getMessage()
    { return "[" + this.code + "] " + this.msg; }

  public String getShortMessage()
    { return this.msg; }

  public int getSeverity()
    { return this.severity; }

  public String getCode()
    { return this.code; }

  public void printStackTrace()
   { super.printStackTrace(); 
     if (this.root != null)
      { System.out.println("[Root Cause]");
        this.root.printStackTrace();
      }
   }

  public void printStackTrace(PrintStream s)
   { super.printStackTrace(s); 
     if (this.root != null)
      { s.println("[Root Cause]");
        this.root.printStackTrace(s);
      }
   }

  public void printStackTrace(PrintWriter w)
   { super.printStackTrace(w); 
     if (this.root != null)
      { w.println("[Root Cause]");
        this.root.printStackTrace(w);
      }
   }

  public Throwable getRootCause()
    { return this.root; }
  
 }
