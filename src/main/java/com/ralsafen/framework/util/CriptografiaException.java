/*
 * Business exception that Criptografia uses to report encryption and decryption failures.
 */
package com.ralsafen.framework.util;

import com.ralsafen.framework.exception.BusinessException;

public class CriptografiaException extends BusinessException {

    public CriptografiaException () {
    }

    public CriptografiaException(String msg) {
        super(msg);
    }
}
