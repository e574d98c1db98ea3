/** Stand-in for the NetEase IM SDK (not served by any registry): a chat message. */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

public interface IMMessage {
    /** The account of the other party of the P2P session. */
    String getSessionId();

    String getContent();

    MsgStatusEnum getStatus();

    void setStatus(MsgStatusEnum status);
}
