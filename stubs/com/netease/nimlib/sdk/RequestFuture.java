/** Stand-in for the NetEase IM SDK (not served by any registry): a pending request that reports to a callback. */
package com.netease.nimlib.sdk;

public interface RequestFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
