/*
 * Unchecked exception for failures inside process(), the last step of BaseBean.execute(). Its
 * constructors only forward to BusinessException, which fills in default severity and code.
 * ConstraintViolationExecuteException extends it with constraint details.
 */
package com.ralsafen.framework.bean.exception;

import com.ralsafen.framework.exception.BusinessException;

public class ExecuteException extends BusinessException 
 {
  public ExecuteException(int severity, String code, String msg)
    { super(severity,code,msg); }

  public ExecuteException(String code, String msg)
    { super(code,msg); }

  public ExecuteException(String msg)
    { super(msg); }

  public ExecuteException()
    { super(); }

  public ExecuteException(int severity, String code, String msg, Throwable root)
    { super(severity, code, msg, root); }

  public ExecuteException(String code, String msg, Throwable root)
    { super(code, msg, root); }

  public ExecuteException(String msg, Throwable root)
    { super(msg, root); }


 }
