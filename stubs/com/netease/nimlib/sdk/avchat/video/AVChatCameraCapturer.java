/** Stand-in for the NetEase video call SDK (not served by any registry): the camera feeding a call (keeps which camera only). */
package com.netease.nimlib.sdk.avchat.video;

public class AVChatCameraCapturer {
    private boolean front;

    AVChatCameraCapturer(boolean front) {
        this.front = front;
    }

    public void switchCamera() {
        front = !front;
    }
}
