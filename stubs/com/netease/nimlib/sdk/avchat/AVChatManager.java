/**
 * Stand-in for the NetEase video call SDK (not served by any registry): the call manager. It keeps
 * the observers the app registered and simple media flags (no rendering); OtherSide raises what the
 * remote party does. Results of requests reach the app on the main thread.
 */
package com.netease.nimlib.sdk.avchat;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * No call goes over the network. accept2 succeeds unless OtherSide cancelled that chat id, and
 * then joins the channel with code 200. hangUp2 only records the id. setParameter values and the
 * render view are stored without effect, and the mirror and scaling type are ignored. enableVideo
 * takes effect only after enableRtc, and startVideoPreview only with video on and a capturer set.
 */
public class AVChatManager {
    /** Code given to onJoinedChannel when the channel is joined. */
    private static final int CODE_JOINED = 200;
    private static AVChatManager instance;

    // Read and reset by OtherSide.
    private final List<Observer<AVChatData>> incoming = new ArrayList<>();
    private final List<AVChatStateObserver> states = new ArrayList<>();
    private final List<Observer<AVChatCommonEvent>> hangUps = new ArrayList<>();
    private final Set<Long> cancelled = new HashSet<>();
    private final List<Long> hungUp = new ArrayList<>();

    private final Map<String, Object> parameters = new HashMap<>();
    private AVChatCameraCapturer capturer;
    private AVChatSurfaceViewRenderer localRender;
    private boolean rtc;
    private boolean video;
    private boolean preview;

    private AVChatManager() {
    }

    public static synchronized AVChatManager getInstance() {
        if (instance == null) {
            instance = new AVChatManager();
        }
        return instance;
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        toggle(incoming, observer, register);
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        toggle(states, observer, register);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        toggle(hangUps, observer, register);
    }

    public void enableRtc() {
        rtc = true;
    }

    public void disableRtc() {
        rtc = false;
        video = false;
        preview = false;
    }

    public void setupVideoCapturer(AVChatCameraCapturer capturer) {
        this.capturer = capturer;
    }

    public void setParameter(String key, Object value) {
        parameters.put(key, value);
    }

    public void enableVideo() {
        video = rtc;
    }

    public void disableVideo() {
        video = false;
    }

    public void startVideoPreview() {
        preview = video && capturer != null;
    }

    public void stopVideoPreview() {
        preview = false;
    }

    public void setupLocalVideoRender(AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
        localRender = render;
    }

    /** Fails with -1 when the caller cancelled; on success the channel is joined right after. */
    public void accept2(final long chatId, final AVChatCallback<Void> callback) {
        post(() -> {
            if (cancelled.contains(chatId)) {
                callback.onFailed(-1);
                return;
            }
            callback.onSuccess(null);
            for (AVChatStateObserver o : new ArrayList<>(states)) {
                o.onJoinedChannel(CODE_JOINED, null, null, 0);
            }
        });
    }

    public void hangUp2(long chatId, final AVChatCallback<Void> callback) {
        hungUp.add(chatId);
        post(() -> callback.onSuccess(null));
    }

    private static <T> void toggle(List<T> list, T observer, boolean register) {
        if (!register) {
            list.remove(observer);
        } else if (observer != null && !list.contains(observer)) {
            list.add(observer);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
