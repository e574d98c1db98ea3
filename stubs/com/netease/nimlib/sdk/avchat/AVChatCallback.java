/** Stand-in for the NetEase video call SDK (not served by any registry): the result of a call request. */
package com.netease.nimlib.sdk.avchat;

public interface AVChatCallback<T> {
    void onSuccess(T t);

    void onFailed(int code);

    void onException(Throwable exception);
}
