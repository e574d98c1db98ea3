/** Stand-in for the NetEase NOS upload SDK (not served by any registry): the outcome of an upload. */
package com.netease.cloud.nos.android.core;

public class CallRet {
    private final int httpCode;
    private final String message;
    private final String object;

    /** httpCode is -1 when no response came; object is the NOS object key. */
    public CallRet(int httpCode, String message, String object) {
        this.httpCode = httpCode;
        this.message = message;
        this.object = object;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getMessage() {
        return message;
    }

    public String getObject() {
        return object;
    }
}
