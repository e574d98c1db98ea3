/** Stand-in for the NetEase video call SDK (not served by any registry): the events of a call in progress. */
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;

import java.util.Map;
import java.util.Set;

public interface AVChatStateObserver {
    void onTakeSnapshotResult(String account, boolean success, String file);

    void onConnectionTypeChanged(int netType);

    void onLiveEvent(int event);

    void onFirstVideoFrameAvailable(String account);

    void onAudioRecordingCompletion(String file);

    void onAVRecordingCompletion(String account, String file);

    void onAudioMixingEvent(int event);

    void onUserLeave(String account, int event);

    void onNetworkQuality(String account, int quality, AVChatNetworkStats stats);

    void onLowStorageSpaceWarning(long availableSize);

    void onFirstVideoFrameRendered(String user);

    void onVideoFrameResolutionChanged(String user, int width, int height, int rotate);

    void onVideoFpsReported(String user, int fps);

    void onAudioMixingProgressUpdated(long current, long total);

    void onDisconnectServer(int event);

    void onSessionStats(AVChatSessionStats sessionStats);

    void onLeaveChannel();

    void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed);

    boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybeDualInput);

    boolean onAudioFrameFilter(AVChatAudioFrame frame);

    void onAudioEffectPlayEvent(int event, int errorCode);

    void onAudioEffectPreload(int effectId, int error);

    void onReportSpeaker(Map<String, Integer> speakerVolumeMap, int mixedVolume);

    void onProtocolIncompatible(int status);

    void onDeviceEvent(int code, String desc);

    void onCallEstablished();

    void onAudioDeviceChanged(int device, Set<Integer> availableDevices, boolean muted);

    void onPublishVideoResult(int error);

    void onSubscribeVideoResult(String account, int code, int type);

    void onUnsubscribeVideoResult(String account, int code, int type);

    void onSubscribeAudioResult(int code);

    void onRemotePublishVideo(String account, int[] params);

    void onRemoteUnpublishVideo(String account);

    void onUserJoined(String account);

    void onUnpublishVideoResult(int error);

    void onUnsubscribeAudioResult(int error);
}
