// Replacement for the Aliyun log SDK's error (the SDK is not served).
package com.aliyun.sls.android.sdk;

public class LogException extends Exception {
    public LogException(String message, Throwable cause) {
        super(message, cause);
    }
}
