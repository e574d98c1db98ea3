/** Stand-in for the NetEase video call SDK (not served by any registry): an incoming call. */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatData {
    private final String account;
    private final String extra;
    private final long chatId;

    public AVChatData(String account, String extra, long chatId) {
        this.account = account;
        this.extra = extra;
        this.chatId = chatId;
    }

    public String getAccount() {
        return account;
    }

    public String getExtra() {
        return extra;
    }

    public long getChatId() {
        return chatId;
    }
}
