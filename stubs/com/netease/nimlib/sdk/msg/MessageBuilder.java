/** Stand-in for the NetEase IM SDK (not served by any registry): builds messages. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public final class MessageBuilder {
    private MessageBuilder() {
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        // This stub drops the session type, whereas the NIM SDK keeps it on the message it builds.
        return new TextMessage(sessionId, text);
    }

    private static final class TextMessage implements IMMessage {
        private final String sessionId;
        private final String content;
        private volatile MsgStatusEnum status = MsgStatusEnum.sending;

        TextMessage(String sessionId, String content) {
            this.sessionId = sessionId;
            this.content = content;
        }

        @Override
        public String getSessionId() {
            return sessionId;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public MsgStatusEnum getStatus() {
            return status;
        }

        @Override
        public void setStatus(MsgStatusEnum status) {
            this.status = status;
        }
    }
}
