/** Stand-in for the NetEase IM SDK (not served by any registry): login and logout. */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.RequestFuture;

public interface AuthService {
    /** Fails before NIMClient.init; refuses an empty account or token; the result reaches the callback on the main thread. */
    RequestFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
