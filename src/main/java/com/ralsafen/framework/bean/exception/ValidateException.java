/*
 * Unchecked exception for invalid field values, thrown from validateFields() and passed up through
 * both validate() methods. The constructors forward unchanged to BusinessException, so a bare
 * message gets UNKNOW_SEVERITY and the fixed default code.
 */
package com.ralsafen.framework.bean.exception;

import com.ralsafen.framework.exception.BusinessException;

public class ValidateException extends BusinessException 
 {
  public ValidateException(int severity, String code, String msg)
    { super(severity,code,msg); }

  public ValidateException(String code, String msg)
    { super(code,msg); }

  public ValidateException(String msg)
    { super(msg); }

  public ValidateException()
    { super(); }

  public ValidateException(int severity, String code, String msg, Throwable root)
    { super(severity, code, msg, root); }

  public ValidateException(String code, String msg, Throwable root)
    { super(code, msg, root); }

  public ValidateException(String msg, Throwable root)
    { super(msg, root); }

 }
