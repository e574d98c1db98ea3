/**
 * Stand-in for the NetEase IM SDK (not served by any registry): the client entry point. It keeps
 * who is logged in, the message observers and the sent messages; OtherSide plays the remote party.
 */
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Answers everything locally with no server. After init, login succeeds for any non-empty account
 * and token, and it reports only to a callback set before the posted check runs. Sent messages are
 * marked success at once. Receive observers get messages only through OtherSide. getService throws
 * IllegalArgumentException for any service other than AuthService, MsgService and
 * MsgServiceObserve, where the NetEase SDK serves more.
 */
public final class NIMClient {
    /** Code given to onFailed when the account or token is empty. */
    private static final int CODE_BAD_CREDENTIALS = 401;
    private static final Service SERVICE = new Service();

    static volatile String account;
    /** Set by init; login before it fails with onException. */
    static volatile boolean initialized;
    static final List<Observer<IMMessage>> statusObservers = new ArrayList<>();
    static final List<Observer<List<IMMessage>>> receiveObservers = new ArrayList<>();
    static final List<IMMessage> sent = new ArrayList<>();

    private NIMClient() {
    }

    /**
     * Must come before login; a non-null info logs that account in right away (when it is valid).
     * Makes the options' storage root, where the SDK keeps its files.
     */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        initialized = true;
        new File(options.sdkStorageRootPath).mkdirs();
        if (valid(info)) {
            account = info.getAccount();
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        if (!clazz.isInstance(SERVICE)) {
            throw new IllegalArgumentException("no such service: " + clazz.getName());
        }
        return (T) SERVICE;
    }

    static void reset() {
        account = null;
        initialized = false;
        statusObservers.clear();
        receiveObservers.clear();
        sent.clear();
    }

    static <T> void toggle(List<T> list, T observer, boolean register) {
        if (!register) {
            list.remove(observer);
        } else if (observer != null && !list.contains(observer)) {
            list.add(observer);
        }
    }

    private static boolean valid(LoginInfo info) {
        return info != null && info.getAccount() != null && !info.getAccount().isEmpty()
                && info.getToken() != null && !info.getToken().isEmpty();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static final class Service implements AuthService, MsgService, MsgServiceObserve {
        @Override
        public RequestFuture<LoginInfo> login(final LoginInfo info) {
            final AtomicReference<RequestCallback<LoginInfo>> callback = new AtomicReference<>();
            post(() -> {
                RequestCallback<LoginInfo> cb = callback.get();
                if (!initialized) {
                    if (cb != null) {
                        cb.onException(new IllegalStateException("NIMClient.init was not called"));
                    }
                } else if (valid(info)) {
                    account = info.getAccount();
                    if (cb != null) {
                        cb.onSuccess(info);
                    }
                } else if (cb != null) {
                    cb.onFailed(CODE_BAD_CREDENTIALS);
                }
            });
            return callback::set;
        }

        @Override
        public void logout() {
            account = null;
        }

        @Override
        public void sendMessage(final IMMessage message, boolean resend) {
            sent.add(message);
            message.setStatus(MsgStatusEnum.success);
            post(() -> {
                for (Observer<IMMessage> o : new ArrayList<>(statusObservers)) {
                    o.onEvent(message);
                }
            });
        }

        @Override
        public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
            toggle(statusObservers, observer, register);
        }

        @Override
        public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
            toggle(receiveObservers, observer, register);
        }
    }
}
