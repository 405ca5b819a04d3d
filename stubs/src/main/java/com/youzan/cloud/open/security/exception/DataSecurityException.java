// Replacement for the Youzan security SDK's DataSecurityException, written from this project's callers (YZOrderServiceImpl).
package com.youzan.cloud.open.security.exception;

public class DataSecurityException extends Exception {

    public DataSecurityException(String message) {
        super(message);
    }
}
