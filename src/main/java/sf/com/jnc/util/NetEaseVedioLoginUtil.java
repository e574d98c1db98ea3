/*
 * Sets up and controls the NetEase IM session behind the video calls. initVedio starts the SDK
 * with fixed notification text, an app-local storage directory and a thumbnail size of half the
 * screen width. login first logs out any current session without releasing the account, then logs
 * in and, on success, hands the activity and handler to NetEaseConversationUtil.enableAVChat so
 * incoming calls are watched. loginOut logs out and then asks the app server to release the
 * account, while loginOutWithoutFree only logs out.
 */
package sf.com.jnc.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import sf.com.jnc.listener.HttpListener;
import sf.com.sflib.R;

import wendu.dsbridge.CompletionHandler;

public class NetEaseVedioLoginUtil {
    public static NetEaseVedioLoginUtil instance;
    CompletionHandler completionHandler;


    /**
     * Lazily creates the single shared instance used by both utilities.
     */
    public static NetEaseVedioLoginUtil getInstance() {
        if (instance == null) {
            instance = new NetEaseVedioLoginUtil();
        }
        return instance;
    }

    public void resetSelf() {

    }

    /**
     * 初始化网易云信
     */
    public void initVedio(Context context){
        // loginInfo() returns null, so init gets no stored credentials and a session starts only
        // through login.
        NIMClient.init(context, loginInfo(), options(context));
    }

    private SDKOptions options(Context context) {
        SDKOptions options = new SDKOptions();

        // The same app key is used by the video upload client in NetEaseConversationUtil.
        options.appKey = ConstValue.appKey;

       //////////////设置消息通知图标
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationSmallIconId = R.mipmap.ic_launcher_round;//设置消息通知的图标
        config.ledARGB = Color.GREEN;   //设置点亮色
        config.ledOnMs = 1000;// 状示灯点亮的时长
        config.ledOffMs = 1500;// 状态灯熄灭的时长
        // 设置notification的声音
        config.notificationSound = "android.resource://com.netease.nim.demo/raw/msg";
        options.statusBarNotificationConfig = config;

        // Every notification shows the same fixed text, whatever the sender or message.
        options.messageNotifierCustomization = new MessageNotifierCustomization() {
            // 设置自定义通知提醒文案
            @Override
            public String makeNotifyContent(String nick, IMMessage message) {
                return "您有一条新消息";
            }

            @Override
            public String makeTicker(String nick, IMMessage message) {
                return "您有一条新消息";
            }

            @Override
            public String makeRevokeMsgTip(String revokeAccount, IMMessage item) {
                return null;
            }
        };
        options.preloadAttach = true;

        // Storage root is the app's own data directory with "/netEaseVedio" appended.
        options.sdkStorageRootPath = context.getFilesDir().getParentFile() + "/netEaseVedio";
        // 缩略图尺寸
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Example: a screen 1080 pixels wide gives a thumbnail size of 540.
        options.thumbnailSize = dm.widthPixels / 2;

        // 用户信息提供者

        options.userInfoProvider = new UserInfoProvider() {
            // Every lookup returns null, so the SDK receives no names or avatars from the app.
            @Override
            public UserInfo getUserInfo(String account) {

                return null;
            }

            @Override
            public String getDisplayNameForMessageNotifier(String account, String sessionId,
                                                           SessionTypeEnum sessionType) {
                return null;
            }

            @Override
            public Bitmap getAvatarForMessageNotifier(SessionTypeEnum sessionType, String sessionId) {
                return null;
            }

        };
        return options;
    }

    /**
     * 登陆方法
     *
     * @param account
     * @param token
     * @param context
     */
    public void login(String account, String token, final Activity context, final CompletionHandler completionHandler) {
        // Logs out any previous session first but keeps the account assigned, since the same
        // account may be logging in again.
        loginOutWithoutFree(context);   //退出
        LoginInfo info = new LoginInfo(account, token);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onSuccess(LoginInfo param) {
                        // On success the toast is shown and call observers are registered with the
                        // same activity and handler.
                        Toast.makeText(context, "请注意接听来电～", Toast.LENGTH_SHORT).show();
                        NetEaseConversationUtil.getInstance().enableAVChat(context, completionHandler);
                    }

                    @SuppressLint("WrongConstant")
                    @Override
                    public void onFailed(int code) {
                        // The failure code is shown in the toast. Neither failure path registers
                        // call observers.
                        Toast.makeText(context, "视频电话初始化失败，请返回上级页面，重新排队。错误码【" + code + "】", Toast.LENGTH_SHORT).show();
                    }

                    @SuppressLint("WrongConstant")
                    @Override
                    public void onException(Throwable exception) {
                        Toast.makeText(context, "视频电话初始化异常，请返回上级页面，重新排队", Toast.LENGTH_SHORT).show();
                    }
                };
        // The request is asynchronous, and the result arrives in the callback above.
        NIMClient.getService(AuthService.class).login(info).setCallback(callback);
    }


    private LoginInfo loginInfo() {
        return null;
    }

    /**
     * 退出云信，并释放账号
     */
    public void loginOut(Context context) {
        // Logs out first, then sends the release request.
        NIMClient.getService(AuthService.class).logout();
        freeAccount(context);
    }


    /**
     * 退出云信但不释放账号
     */
    public void loginOutWithoutFree(Context context) {
        NIMClient.getService(AuthService.class).logout();
    }

    /***
     * 释放账号
     */
    public void freeAccount(Context context) {
        try {
            // The request body carries User.randomCode, User.account as accid and User.token.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("randomCode", User.randomCode);
            jsonObject.put("accid", User.account);
            jsonObject.put("token", User.token);
            // The server reply is ignored in every case, so release is attempted once and not
            // retried.
            HttpListener listener = new HttpListener() {
                @Override
                public void onError(String error) {

                }

                @Override
                public void onSuccess(JSONObject response, String randomCode) {

                }

                @Override
                public void onFail(String fail) {
                }
            };
            // The exceptions caught below are only printed, so a failed release is not reported to
            // the caller.
            HttpUtil.getInstance().post(User.randomCode, context, ConstValue.refreeAccount, jsonObject, listener);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
