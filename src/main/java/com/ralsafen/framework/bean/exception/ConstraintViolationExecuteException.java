/*
 * Execution failure that also names a violated constraint and a message key for looking up display
 * text.
 */
package com.ralsafen.framework.bean.exception;

public class ConstraintViolationExecuteException  extends ExecuteException {
	
    private String constraint;
    private String msgKey;
    
    /**
     * With no details given, the constraint gets a fixed placeholder text and the key becomes
     * "constraint.default".
     */
    public ConstraintViolationExecuteException(String msg) {
        super(msg);
        constraint="Não informada";
        msgKey="constraint.default";
    }
    
    /**
     * Mind the argument order: the message key comes before the constraint name.
     */
    public ConstraintViolationExecuteException(String msg, String key, String constraint) {
        super(msg);
        this.constraint = constraint;
        this.msgKey=key;
    }

    public String getConstraint(){
        return constraint;        
    }
    
    public void setConstraint(String constraint){
        this.constraint = constraint;
    }

    public String getMsgKey(){
        return msgKey;        
    }

    public void setMsgKey(String msgKey){
        this.msgKey=msgKey;
    }

}
