/*
 * Checked exception that carries an optional message and nothing else.
 */
package com.ralsafen.framework.util;

public class DataException extends Exception {
    
    public DataException () {
    }

    public DataException(String msg) {
        super(msg);
    }
}
