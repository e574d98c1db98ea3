/*
 * Handles incoming video calls for the logged-in account through one shared instance whose fields
 * (aty, avData, isChatting, avActivity) are read by every SDK callback. enableAVChat registers
 * three observers: one for incoming calls, one for call-state changes and one for hangups. An
 * incoming call whose extra equals User.orderId opens WaitAVChatActivity, and any other call is
 * hung up and the account logged out. receiveInComingCall sets up the camera and server recording
 * and then accepts the stored call, and success sets isChatting. The end-of-call handlers clear
 * isChatting before tearing down, so later overlapping hangup notices for the same call return
 * early.
 */
package sf.com.jnc.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturerFactory;
import com.netease.vcloudnosupload.NOSUpload;
import com.netease.vcloudnosupload.NOSUploadHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sf.com.jnc.activity.MainActivity;
import sf.com.jnc.activity.SplashActivity;
import sf.com.jnc.activity.WaitAVChatActivity;
import sf.com.sflib.R;

import wendu.dsbridge.CompletionHandler;

public class NetEaseConversationUtil {
    /**
     * Created lazily by getInstance and then reused, so every caller shares the flags and call
     * data below.
     */
    public static NetEaseConversationUtil instance;
    /**
     * Set by enableAVChat; onJoinedChannel sends the chat id back through it.
     */
    public CompletionHandler completionHandler;
    /**
     * The activity given to enableAVChat. Callbacks cast it to MainActivity to reach its webView,
     * so it must be a MainActivity.
     */
    public Activity aty;
    public AVChatCameraCapturer mVideoCapturer = null;
    /**
     * Written by the incoming-call observer and read later by accept, hangup and join handling, so
     * it always refers to the most recent incoming call.
     */
    public AVChatData avData = null;
    public AVChatSurfaceViewRenderer surfaceViewRenderer;
    /**
     * Becomes true only in accept2's onSuccess. The hangup, leave and disconnect handlers test and
     * clear it, which makes the teardown run once per call.
     */
    public boolean isChatting = false;
    /**
     * Reset by registerAVChatIncomingCallObserver, so only the first non-matching call after each
     * registration is rejected and triggers logout.
     */
    public boolean isCloseCall = false;  //是否不接听来电
    /**
     * Keeps a second matching call event from opening another wait screen.
     */
    public boolean isLiveing = false;
    /**
     * The wait screen passed to receiveInComingCall; every teardown path finishes it when it is
     * set.
     */
    public Activity avActivity;

    public static NetEaseConversationUtil getInstance() {
        if (instance == null) {
            instance = new NetEaseConversationUtil();
        }
        return instance;
    }

    /**
     * Clearing isGetPhone lets the incoming-call observer act on the next call again.
     */
    public void resetSelf() {
        ConstValue.isGetPhone = false;
    }

    /**
     * Called from the login success callback. The activity and handler are stored first because
     * the observers registered next read them.
     */
    public void enableAVChat(Activity aty, CompletionHandler completionHandler) {
        this.aty = aty;
        this.completionHandler = completionHandler;
        ConstValue.isGetPhone = false;
        registerAVChatIncomingCallObserver(true);
        otherCloseAvChat(); //对方挂断观察
    }


    /**
     * 注册监听
     */
    public void registerAVChatIncomingCallObserver(boolean register) {
        // Flags are reset on every registration. The register argument only affects the
        // incoming-call observer, while the state observer below is always registered with true.
        isCloseCall = false;
        isLiveing = false;
        AVChatManager.getInstance().observeIncomingCall(new Observer<AVChatData>() {
            @Override
            public void onEvent(AVChatData data) {
                // Stored before any check so that forbiddenChat and receiveInComingCall can use
                // this call's chat id.
                avData = data;
                User.sAccount = data.getAccount();
                //不接听判断
                if (!ConstValue.isGetPhone) {
                    // Once isGetPhone is set, later calls are ignored until resetSelf. Example:
                    // orderId "A1" with extra "A1" opens the wait screen, while extra "B2" takes
                    // the reject branch.
                    if (User.orderId.equals(data.getExtra())) {
                        // Marks the expected call as taken so repeated events for it do nothing.
                        ConstValue.isGetPhone = true;
                        //接听弹出界面
                        if (!isLiveing) {
                            isLiveing = true;
                            ((MainActivity) aty).webView.goBack();
                            // Starts from aty after the web view has navigated back.
                            Intent intent = new Intent(aty, WaitAVChatActivity.class);
                            aty.startActivity(intent);
                        }
                    } else {
                        if (!isCloseCall) {   //是否不接听来电 --常规为不接收来电
                            isCloseCall = true;
                            // Hangs up the call just stored in avData before logging out.
                            forbiddenChat();
                            ((MainActivity) aty).webView.goBack();
                            // loginOut also posts the free-account request, so the account is
                            // released as well.
                            NetEaseVedioLoginUtil.getInstance().loginOut(aty);
                            NetEaseVedioLoginUtil.getInstance().resetSelf();
                            System.gc();
                        }
                    }
                }
            }
        }, register);

        //通话建立成功后监听
        AVChatManager.getInstance().observeAVChatState(new AVChatStateObserver() {
            @Override
            public void onTakeSnapshotResult(String account, boolean success, String file) {

            }

            @Override
            public void onConnectionTypeChanged(int netType) {

            }

            @Override
            public void onLiveEvent(int event) {

            }

            @Override
            public void onFirstVideoFrameAvailable(String account) {

            }

            @Override
            public void onAudioRecordingCompletion(String file) {

            }

            @Override
            public void onAVRecordingCompletion(String account, final String file) {

            }

            @Override
            public void onAudioMixingEvent(int event) {

            }

            @SuppressLint("WrongConstant")
            @Override
            public void onUserLeave(String account, int event) {
                // An event of -1 is treated as an abnormal leave and tears down without checking
                // isChatting, unlike the other end-of-call paths; it clears it so they do nothing.
                if (event == -1) {  //发生异常
                    isChatting = false;
                    closeAvChat();
                    Toast.makeText(aty, "网络不好已断开", Toast.LENGTH_SHORT).show();
                    NetEaseVedioLoginUtil.getInstance().loginOut(aty);
                    NetEaseVedioLoginUtil.getInstance().resetSelf();
                    resetSelf();
                    if (avActivity != null) {
                        avActivity.finish();
                    }
                    aty.finish();
                    System.gc();

                } else if (event == 0) {  //正常挂断
                    // Event 0 follows the same guarded teardown as onLeaveChannel and the hangup
                    // observer, so whichever of them fires first does the work.
                    if (!isChatting) {
                        return;
                    }
                    isChatting = false;
                    // Only stops local media here. No hangUp2 is sent because the other side has
                    // already left.
                    handleAcceptFailed();
                    Toast.makeText(aty, "对方已挂断", Toast.LENGTH_SHORT).show();
                    ((MainActivity) aty).webView.loadUrl(ConstValue.compliteUrl);
                    NetEaseVedioLoginUtil.getInstance().loginOut(aty);
                    NetEaseVedioLoginUtil.getInstance().resetSelf();
                    // Allows the next incoming call to be handled.
                    resetSelf();
                    if (avActivity != null) {
                        avActivity.finish();
                    }
                    System.gc();


                }
            }

            @Override
            public void onNetworkQuality(String account, int quality, AVChatNetworkStats stats) {

            }

            @Override
            public void onLowStorageSpaceWarning(long availableSize) {

            }

            @Override
            public void onFirstVideoFrameRendered(String user) {
            }

            @Override
            public void onVideoFrameResolutionChanged(String user, int width, int height, int rotate) {
            }

            @Override
            public void onVideoFpsReported(String user, int fps) {
            }

            @Override
            public void onAudioMixingProgressUpdated(long current, long total) {

            }

            @SuppressLint("WrongConstant")
            @Override
            public void onDisconnectServer(int event) {   //发生异常
                if (!isChatting) {
                    return;
                }
                isChatting = false;
                // closeAvChat reads avData, which is set because isChatting can only be true after
                // a call was stored and accepted.
                closeAvChat();
                Toast.makeText(aty, "网络不好已断开", Toast.LENGTH_SHORT).show();
                NetEaseVedioLoginUtil.getInstance().loginOut(aty);
                NetEaseVedioLoginUtil.getInstance().resetSelf();
                resetSelf();
                if (avActivity != null) {
                    avActivity.finish();
                }
                // Finishing aty after avActivity closes both screens.
                aty.finish();
                System.gc();
            }

            @Override
            public void onSessionStats(AVChatSessionStats sessionStats) {

            }

            @SuppressLint("WrongConstant")
            @Override
            public void onLeaveChannel() {
                if (!isChatting) {
                    return;
                }
                isChatting = false;
                handleAcceptFailed();
                Toast.makeText(aty, "对方已挂断", Toast.LENGTH_SHORT).show();
                ((MainActivity) aty).webView.loadUrl(ConstValue.compliteUrl);
                NetEaseVedioLoginUtil.getInstance().loginOut(aty);
                NetEaseVedioLoginUtil.getInstance().resetSelf();
                resetSelf();
                if (avActivity != null) {
                    avActivity.finish();
                }
                System.gc();
            }

            @Override
            public void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed) {
                if (avData != null) {
                    String callID = "" + avData.getChatId();
                    completionHandler.complete(callID);
                }
            }

            @Override
            public boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybeDualInput) {
                return false;
            }

            @Override
            public boolean onAudioFrameFilter(AVChatAudioFrame frame) {
                return false;
            }

            @Override
            public void onAudioEffectPlayEvent(int event, int errorCode) {
            }

            @Override
            public void onAudioEffectPreload(int effectId, int error) {
            }

            @Override
            public void onReportSpeaker(Map<String, Integer> speakerVolumeMap, int mixedVolume) {
            }

            @Override
            public void onProtocolIncompatible(int status) {
            }

            @Override
            public void onDeviceEvent(int code, String desc) {
            }

            @Override
            public void onCallEstablished() {
            }

            @Override
            public void onAudioDeviceChanged(int device,
                                             Set<Integer> availableDevices,
                                             boolean muted) {
            }

            @Override
            public void onPublishVideoResult(int error) {
                // 发布本地视频流结果通知
            }

            @Override
            public void onSubscribeVideoResult(String account, int code, int type) {
                // 订阅对端视频流结果通知
            }

            @Override
            public void onUnsubscribeVideoResult(String account, int code, int type) {
                // 取消订阅对端视频流结果通知
            }

            @Override
            public void onSubscribeAudioResult(int code) {
                // 订阅对端语音流结果通知
            }

            @Override
            public void onRemotePublishVideo(String account, int[] params) {
                // 收到对端发布音视频通知
            }

            @Override
            public void onRemoteUnpublishVideo(String account) {
                // 收到对端取消发布音视频通知
            }

            @Override
            public void onUserJoined(String account) {

            }

            @Override
            public void onUnpublishVideoResult(int error) {

            }

            @Override
            public void onUnsubscribeAudioResult(int error) {

            }
        }, true);
    }


    /**
     * 观察对方挂断电话
     */
    public void otherCloseAvChat() {
        // Registered on every enableAVChat call, using the same guarded teardown as the
        // normal-leave handlers.
        Observer<AVChatCommonEvent> callHangupObserver = new Observer<AVChatCommonEvent>() {
            @SuppressLint("WrongConstant")
            @Override
            public void onEvent(AVChatCommonEvent avChatCommonEvent) {
                if (!isChatting) {
                    return;
                }
                isChatting = false;
                handleAcceptFailed();
                Toast.makeText(aty, "对方已挂断", Toast.LENGTH_SHORT).show();
                ((MainActivity) aty).webView.loadUrl(ConstValue.compliteUrl);
                NetEaseVedioLoginUtil.getInstance().loginOut(aty);
                NetEaseVedioLoginUtil.getInstance().resetSelf();
                resetSelf();
                if (avActivity != null) {
                    avActivity.finish();
                }
                System.gc();
            }
        };
        // true registers the observer; it is never unregistered in this class.
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, true);
    }


    /**
     * 收到来电的处理--操作流程
     *
     * @param activity
     * @param context
     * @param surfaceViewRenderer
     */
    public void receiveInComingCall(final Activity activity, final Context context, AVChatSurfaceViewRenderer surfaceViewRenderer) {
        // The activity is kept so every end-of-call path can finish it, and the renderer is kept
        // for the accept callback.
        avActivity = activity;
        this.surfaceViewRenderer = surfaceViewRenderer;
        // RTC and the camera capturer are set up, server recording is switched on and local
        // preview starts, all before the call is accepted.
        AVChatManager.getInstance().enableRtc();
        Boolean enabled = true;
        mVideoCapturer = AVChatVideoCapturerFactory.createCameraCapturer(true);
        AVChatManager.getInstance().setupVideoCapturer(mVideoCapturer);
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SERVER_VIDEO_RECORD, enabled);
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SERVER_AUDIO_RECORD, enabled);
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SERVER_RECORD_MODE, 1);
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SERVER_RECORD_SPEAKER, enabled);
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_QUALITY, 3);
        AVChatManager.getInstance().enableVideo();
        AVChatManager.getInstance().startVideoPreview();
        // With no stored call, media stays enabled but nothing is accepted.
        if (avData == null) {
            return;
        }
        // Accepts the call stored by the incoming-call observer; results arrive asynchronously in
        // the callbacks below.
        AVChatManager.getInstance().accept2(avData.getChatId(), new AVChatCallback<Void>() {
            @SuppressLint("WrongConstant")
            @Override
            public void onSuccess(Void aVoid) {
                // Local video is bound to the renderer only after acceptance, then isChatting arms
                // the end-of-call handlers.
                AVChatManager.getInstance().setupLocalVideoRender(NetEaseConversationUtil.this.surfaceViewRenderer, false,
                        1);
                isChatting = true;
            }

            @SuppressLint("WrongConstant")
            @Override
            public void onFailed(int code) {
                if (code == -1) { //呼叫方断开
                    Toast.makeText(context, "对方已取消呼叫，请重新尝试", Toast.LENGTH_SHORT).show();
                    // Stops media, logs out and frees the account, then closes the wait screen.
                    handleAcceptFailed();
                    NetEaseVedioLoginUtil.getInstance().loginOut(context);
                    NetEaseVedioLoginUtil.getInstance().resetSelf();
                    resetSelf();
                    if (avActivity != null) {
                        avActivity.finish();
                    }
                    System.gc();
                } else {
                    // This failure branch keeps the wait screen open and instead shows a dialog
                    // asking to restart.
                    handleAcceptFailed();
                    NetEaseVedioLoginUtil.getInstance().loginOut(context);
                    NetEaseVedioLoginUtil.getInstance().resetSelf();
                    resetSelf();
                    System.gc();
                    AlertDialog mDialog = new AlertDialog.Builder(context)
                            .setIcon(R.mipmap.ic_launcher)
                            .setTitle("提示")
                            .setMessage("通话连接失败，为防止手机缓存引起下次直播失败，请点击确定按钮重新启动此软件")
                            .setNeutralButton("确定重启", null)
                            .create();
                    mDialog.setCanceledOnTouchOutside(false);//点击外部不能够取消
                    mDialog.show();
                    // AlertDialog buttons exist only after show(). Setting the listener here
                    // instead of in the builder means a click does not dismiss the dialog.
                    Button positiveButton = mDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Starts the splash screen in a new task, then kills the current
                            // process so the app restarts with fresh state.
                            Intent i = new Intent(activity, SplashActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(i);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
                }
            }

            @Override
            public void onException(Throwable throwable) {
                // The exception path stops media and closes the wait screen, whose finish logs out
                // and frees the account.
                handleAcceptFailed();
                resetSelf();
                // Closing the wait screen after stopping media.
                if (avActivity != null) {
                    avActivity.finish();
                }
            }
        });
    }

    /**
     * 失败之后停止音视频
     */
    public void handleAcceptFailed() {
        AVChatManager.getInstance().stopVideoPreview();
        AVChatManager.getInstance().disableVideo();
        AVChatManager.getInstance().disableRtc();
    }

    /**
     * 强制挂断
     */
    public void forbiddenChat() {
        // Declines the stored call. Only success shows the message and frees the account, using
        // avActivity as the context; failures are ignored.
        AVChatManager.getInstance().hangUp2(avData.getChatId(), new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                SFToast.showMessage(aty, "电话未接听或对方网络故障，请重新排队");
                NetEaseVedioLoginUtil.getInstance().freeAccount(avActivity);
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    /**
     * 关闭音视频
     */
    public void closeAvChat() {
        // Media is turned off first. hangUp2 is asynchronous, so disableRtc below runs without
        // waiting for its result.
        AVChatManager.getInstance().disableVideo();
        AVChatManager.getInstance().stopVideoPreview();
        AVChatManager.getInstance().hangUp2(avData.getChatId(), new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                SFToast.showMessage(aty, "您已断开通话");
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
        AVChatManager.getInstance().disableRtc();
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        // Needs the capturer created in receiveInComingCall.
        mVideoCapturer.switchCamera();
    }


    /**
     * 获取视频流url--并设置
     *
     * @param vid
     */
    public void getVedioURl(String vid) {
        // The query API takes a list, so the single id is wrapped in one.
        List<String> vids = new ArrayList<String>();
        vids.add(vid);

        // Upload client credentials come from the app key and the upload account and token stored
        // in User.
        NOSUpload nosUpload = NOSUpload.getInstace(aty);
        NOSUpload.Config config = new NOSUpload.Config();
        config.appKey = ConstValue.appKey;
        config.accid = User.viedoUpLoadAccount;
        config.token = User.viedoUpLoadToken;
        nosUpload.setConfig(config);

        nosUpload.videoQuery(vids, new NOSUploadHandler.VideoQueryCallback() {
            @Override
            public void onSuccess(List<QueryResItem> info) {
                // The first result's vid field is passed as the URL to the page's setliveUrl
                // handler. Query failures are ignored.
                String url = info.get(0).vid;
                ((MainActivity) aty).webView.callHandler("setliveUrl", new Object[]{url});
            }

            @Override
            public void onFail(int code, String message) {

            }
        });
    }


}
