/**
 * Stand-in for the NetEase IM and video call SDK (not served by any registry): the stand-in's entry
 * point for the remote party, used by tests. Call these on the main thread; what the other side
 * does reaches the app's registered observers synchronously. The call-side state lives privately in
 * AVChatManager and AVChatNetDetector (reached here by reflection so that those classes expose only
 * what the app uses).
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatNetDetector;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class OtherSide {
    /** The party that rang last; it also sends the text messages. */
    private static String account;
    private static long chatId;

    private OtherSide() {
    }

    /** Rings the app: the incoming-call observers get an AVChatData. */
    public static void ringIncomingCall(String account, String extra, long chatId) {
        OtherSide.account = account;
        OtherSide.chatId = chatId;
        AVChatData data = new AVChatData(account, extra, chatId);
        for (Observer<AVChatData> o : OtherSide.<Observer<AVChatData>>observers("incoming")) {
            o.onEvent(data);
        }
    }

    /** Cancels the last rung call before it is answered: accept2 then fails with -1. */
    public static void cancelCall() {
        OtherSide.<Collection<Long>>call("cancelled").add(chatId);
    }

    /** Hangs up: the hang-up observers get an AVChatCommonEvent for the last rung call. */
    public static void hangUp() {
        AVChatCommonEvent event = new AVChatCommonEvent(account, chatId);
        for (Observer<AVChatCommonEvent> o : OtherSide.<Observer<AVChatCommonEvent>>observers("hangUps")) {
            o.onEvent(event);
        }
    }

    /** The remote user leaves the call (event 0 normal, -1 abnormal): onUserLeave. */
    public static void leave(String account, int event) {
        for (AVChatStateObserver o : OtherSide.<AVChatStateObserver>observers("states")) {
            o.onUserLeave(account, event);
        }
    }

    /** The channel is closed: onLeaveChannel. */
    public static void leaveChannel() {
        for (AVChatStateObserver o : OtherSide.<AVChatStateObserver>observers("states")) {
            o.onLeaveChannel();
        }
    }

    /** The connection to the server drops: onDisconnectServer. */
    public static void dropConnection(int event) {
        for (AVChatStateObserver o : OtherSide.<AVChatStateObserver>observers("states")) {
            o.onDisconnectServer(event);
        }
    }

    /** Sends texts to the app in one delivery: the receive-message observers get them as one list. */
    public static void sendText(String... contents) {
        List<IMMessage> batch = new ArrayList<>();
        for (String content : contents) {
            IMMessage message = MessageBuilder.createTextMessage(account == null ? "other" : account,
                    SessionTypeEnum.P2P, content);
            message.setStatus(MsgStatusEnum.success);
            batch.add(message);
        }
        for (Observer<List<IMMessage>> o : new ArrayList<>(NIMClient.receiveObservers)) {
            o.onEvent(batch);
        }
    }

    /** The messages the app sent, in order (getSessionId, getContent). */
    public static List<IMMessage> sentMessages() {
        return new ArrayList<>(NIMClient.sent);
    }

    /** The chat ids the app hung up with hangUp2, in order. */
    public static List<Long> hungUpChatIds() {
        return new ArrayList<>(OtherSide.<List<Long>>call("hungUp"));
    }

    /** Whether the video the app sends comes from the front camera (false with no camera set up). */
    public static boolean frontCamera() {
        AVChatCameraCapturer capturer = call("capturer");
        return capturer != null && OtherSide.<Boolean>get(AVChatCameraCapturer.class, "front", capturer);
    }

    /** The account logged in now, or null. */
    public static String loggedInAccount() {
        return NIMClient.account;
    }

    /** What AVChatNetDetector reports next: round trips in ms, losses in percent. */
    public static void setNetwork(int upRtt, int downRtt, int upLoss, int downLoss, int rtt, int lossRate) {
        int[] probe = get(AVChatNetDetector.class, "probe", null);
        System.arraycopy(new int[]{upRtt, downRtt, upLoss, downLoss, rtt, lossRate}, 0, probe, 0, probe.length);
    }

    /** Forgets everything: the SDK's init, login, observers, messages, calls, media state and network measurements. */
    public static void reset() {
        account = null;
        chatId = 0;
        NIMClient.reset();
        Arrays.fill(OtherSide.<int[]>get(AVChatNetDetector.class, "probe", null), 0);
        OtherSide.<Collection<?>>get(AVChatNetDetector.class, "active", null).clear();
        try {
            field(AVChatManager.class, "instance").set(null, null);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> List<T> observers(String name) {
        return new ArrayList<>(OtherSide.<List<T>>call(name));
    }

    private static <T> T call(String name) {
        return get(AVChatManager.class, name, AVChatManager.getInstance());
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(Class<?> owner, String name, Object target) {
        try {
            return (T) field(owner, name).get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> owner, String name) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }
}
