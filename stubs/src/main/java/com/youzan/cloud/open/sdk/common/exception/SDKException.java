// Replacement for the Youzan open SDK's SDKException, written from this project's callers:
// thrown by DefaultYZClient on network errors, non-200 HTTP answers and failed OAuth answers.
package com.youzan.cloud.open.sdk.common.exception;

public class SDKException extends Exception {

    public SDKException(String message) {
        super(message);
    }

    public SDKException(String message, Throwable cause) {
        super(message, cause);
    }
}
