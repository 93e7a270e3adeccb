/*
 * Unchecked exception for failures while copying one parameter bean into another. Each constructor
 * passes its arguments straight to BusinessException.
 */
package com.ralsafen.framework.bean.exception;

import com.ralsafen.framework.exception.BusinessException;

public class AssignException extends BusinessException 
 {
  public AssignException(String msg)
    { super(msg); }

  public AssignException(int severity, String code, String msg)
    { super(severity,code,msg); }

  public AssignException(String code, String msg)
    { super(code,msg); }
 }
