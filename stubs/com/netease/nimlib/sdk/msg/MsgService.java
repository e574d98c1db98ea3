/** Stand-in for the NetEase IM SDK (not served by any registry): sending messages. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MsgService {
    /** Sends the message (resend marks a retry); its new status reaches the msg-status observers. */
    void sendMessage(IMMessage message, boolean resend);
}
