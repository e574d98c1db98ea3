/** Stand-in for the NetEase video call SDK (not served by any registry): keys for AVChatManager.setParameter. */
package com.netease.nimlib.sdk.avchat.model;

public final class AVChatParameters {
    public static final String KEY_SERVER_VIDEO_RECORD = "server_video_record";
    public static final String KEY_SERVER_AUDIO_RECORD = "server_audio_record";
    public static final String KEY_SERVER_RECORD_MODE = "server_record_mode";
    public static final String KEY_SERVER_RECORD_SPEAKER = "server_record_speaker";
    public static final String KEY_VIDEO_QUALITY = "video_quality";

    private AVChatParameters() {
    }
}
