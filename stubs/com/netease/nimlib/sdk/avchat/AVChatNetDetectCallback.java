/** Stand-in for the NetEase video call SDK (not served by any registry): the result of a network probe. */
package com.netease.nimlib.sdk.avchat;

public interface AVChatNetDetectCallback {
    /** Round trips in ms, losses in percent; detail is a short text summary. */
    void onDetectResult(String id, int upRtt, int downRtt, int upLossRate, int downLossRate, int rtt, int lossRate,
                        String detail);
}
