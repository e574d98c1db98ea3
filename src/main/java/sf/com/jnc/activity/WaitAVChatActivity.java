/*
 * Runs an incoming video call screen: it rings and vibrates, and starts a countdown of 15 through
 * handUpTimeout while the user chooses to decline or accept. Accepting joins the call, reports the
 * position and starts a repeating network-speed report on the handler. It also opens a chat keyed
 * by User.orderId. Outgoing messages all go through sendMsg, and incoming ones arrive through the
 * listener that reciveMessage registers; both append to chatList, which backs the chat list view.
 * Declining and timing out both end in finish, which unregisters message handling, stops the speed
 * loop and logs out of the video session.
 */
package sf.com.jnc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import sf.com.jnc.adapter.ChatAdapter;
import sf.com.jnc.base.SFActivity;
import sf.com.jnc.dialog.InfoTextDialog;
import sf.com.jnc.dialog.QuestionDialog;
import sf.com.jnc.listener.DialogOpListener;
import sf.com.jnc.listener.EditDialogListener;
import sf.com.jnc.listener.LocationSuccessListener;
import sf.com.jnc.listener.ReciveMessageListener;
import sf.com.jnc.util.BaiduLocationUtil;
import sf.com.jnc.util.ChatUtil;
import sf.com.jnc.util.ConstValue;
import sf.com.jnc.util.CountDownUtil;
import sf.com.jnc.util.LiveNetUtil;
import sf.com.jnc.util.NetEaseConversationUtil;
import sf.com.jnc.util.NetEaseVedioLoginUtil;
import sf.com.jnc.util.NetUtil;
import sf.com.jnc.util.SFToast;
import sf.com.jnc.util.ScreenUtil;
import sf.com.jnc.util.SoftKeyboardStateHelper;
import sf.com.jnc.util.User;
import sf.com.jnc.util.ViewToBitmap;
import sf.com.sflib.R;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

public class WaitAVChatActivity extends SFActivity implements View.OnClickListener {
    private Button btn_no;
    private Button btn_yes;
    private RelativeLayout waitView;
    private AVChatSurfaceViewRenderer aVChatSurfaceViewRenderer;
    private ListView chatListView;
    private TextView netSpeedTextView;
    private ChatAdapter chatAdapter;
    /**
     * Backing list handed to ChatAdapter, so every add must be followed by notifyDataSetChanged;
     * entries are the sent or received JSON objects with a "user" label added.
     */
    private List<JSONObject> chatList = new ArrayList<>();
    private DWebView tabWebView;
    private EditText chatEditText;
    private Button sendMsgBtn;
    private ImageView camera_Switch;
    private ImageView waterImg2;
    private Ringtone ringtone;
    private Vibrator mVibrator;
    /**
     * Set only when the countdown completes; finish reads it to decide whether the extra timeout
     * cleanup runs.
     */
    private boolean isTimeOut = false;
    CountDownUtil countDownUtil = new CountDownUtil();
    private LinearLayout chatBar;
    LiveNetUtil liveNetUtil = new LiveNetUtil();
    /**
     * Guards the accept button so a second tap cannot receive the call twice or start a second
     * speed loop.
     */
    boolean getInCall = false;
    /**
     * Cleared in finish; the 12345 branch checks it, so the self-rescheduling loop stops at its
     * next tick instead of running after the activity is gone.
     */
    boolean isloop = true;
    /**
     * Last measured speed divided by 1024, read by sendMsg when it builds a type -1 message.
     */
    double netSpeedDouble = 0;
    /**
     * Messages are told apart by arg1: 12345 drives the speed loop and 2000 is a one-off focus
     * request.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each tick measures, shows and sends the speed, then posts itself again 1500 ms
            // later; for example currentSpeed 20480 gives 20480/1024 = 20 > 10, so the text is the
            // normal label in green, while 5120 gives 5 and the poor label in red.
            if (msg.arg1 == 12345 && isloop) {
                double currentSpeed = liveNetUtil.updateViewData(); // 获取实时网速
                String netSpeed = liveNetUtil.showSpeed(currentSpeed); // 格式化网速信息

                // 更新TextView的显示内容
                netSpeedTextView.setText((currentSpeed/1024 > 10 ? "当前通话正常(" : "当前网络较差(") + netSpeed + ")"); // 将网速文本显示到TextView上
                netSpeedTextView.setTextColor(currentSpeed/1024 > 10 ? Color.GREEN : Color.RED); // 根据网速设置文字颜色
                // Assigned before sendMsg below, because sendMsg copies this field into the type
                // -1 message.
                netSpeedDouble = currentSpeed/1024;
                // Type -1 goes to the other side but is never added to chatList, so speed reports
                // do not appear in the local chat.
                sendMsg((currentSpeed/1024 > 10 ? "当前通话正常(" : "当前网络较差(") + netSpeed + ")", -1);
                Message message = Message.obtain();
                message.arg1 = 12345;
                handler.sendMessageDelayed( message,1500);
            } else if (msg.arg1 == 2000) {
                // Posted one second after accepting, so the focus request runs once the call view
                // has replaced waitView.
                findViewById(R.id.rollingNotice).requestFocus();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_avchat);
        // Keeps the screen awake for the call and fixes the window brightness at 0.7 of the
        // maximum.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 手动调整屏幕亮度
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.screenBrightness = 0.7f;
        getWindow().setAttributes(attributes);
        initView();
        btn_no.setOnClickListener(this);
        btn_yes.setOnClickListener(this);
        sendMsgBtn.setOnClickListener(this);
        camera_Switch.setOnClickListener(this);
        // The adapter wraps chatList itself, which is why callbacks only add to the list and
        // notify.
        chatAdapter = new ChatAdapter(this, chatList);
        chatListView.setAdapter(chatAdapter);
        // The receiver is registered before ringing starts, so messages arriving during the ring
        // are already handled.
        reciveMessage();
        playMusic();
        // The countdown starts together with the ring; answering or declining must stop it, or its
        // completion would call finish.
        handUpTimeout();
        ScreenUtil.screenOn(this);
    }

    public void initView() {
        netSpeedTextView = findViewById(R.id.netSpeedTextView);
        btn_no = findViewById(R.id.btnNo);
        btn_yes = findViewById(R.id.btnYes);
        waitView = findViewById(R.id.waitView);
        aVChatSurfaceViewRenderer = findViewById(R.id.aVChatSurfaceViewRenderer);
        chatListView = findViewById(R.id.chatListView);
        tabWebView = findViewById(R.id.tabWebView);
        chatEditText = findViewById(R.id.chatEditText);
        sendMsgBtn = findViewById(R.id.sendMsgBtn);
        camera_Switch = findViewById(R.id.camera_Switch);
        waterImg2 = findViewById(R.id.waterImg2);
        chatBar = findViewById(R.id.chatBar);
    }

    public void initWebView() {
        // Loaded only after the call is accepted, from the accept branch.
        tabWebView.loadUrl(ConstValue.infoUrl);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNo:
                // The countdown is stopped first so its completion cannot run finish a second
                // time, and ringing stops before the activity closes.
                stopCountDown();
                stopMusic();
                finish();
                NetEaseConversationUtil.getInstance().closeAvChat();
                break;
            case R.id.btnYes:
                // Checked before getInCall is set, so a tap made while offline leaves the button
                // usable for another try.
                if (!NetUtil.isNetworkConnected(this)) {
                    SFToast.showMessage(this, "网络已断开，请连接手机网络后再接听来电");
                    return;
                }
                if (getInCall)
                    return;
                getInCall = true;
                stopCountDown();
                stopMusic();
                // Location is fetched asynchronously; the result is sent later as a type 2
                // message.
                sendPosition();
                waitView.setVisibility(View.GONE);
                NetEaseConversationUtil.getInstance().receiveInComingCall(this, this, aVChatSurfaceViewRenderer);
                waterImg2.setImageBitmap(ViewToBitmap.getBitmapFromView2(this, false));
                initWebView();
                Message message = Message.obtain();
                message.arg1 = 12345;
                // The first speed tick runs right away; later ticks reschedule themselves.
                handler.sendMessage(message);
                Message message2 = Message.obtain();
                message2.arg1 = 2000;
                handler.sendMessageDelayed(message2, 1000);
                new InfoTextDialog(this, "提示", "（1）不走动、不数桌行为，该订单为无效订单（无计提）；\n" +
                        "（2）直播/录播过程中务必听从审核人员指导及提示，禁止与审核人员发生冲突。严格按标准和要求逐桌数桌数，并口述1、2、3……桌，否则会造成客户9倍罚款；\n" +
                        "（3）如数桌过程中，调研主家不允许数桌时，需在直播中口述说明清楚原因；", true, new EditDialogListener() {
                    @Override
                    public void cancelClick() {

                    }

                    @Override
                    public void confirmClick(String str) {
                    }
                }).show();
                break;
            case R.id.camera_Switch:
                NetEaseConversationUtil.getInstance().switchCamera();
                break;
            case R.id.sendMsgBtn:
                // Only a completely empty box is ignored; text made of spaces is still sent.
                if (chatEditText.getText().toString().equals(""))
                    return;
                hiddenKeyBorad(sendMsgBtn);
                // Type 0 is ordinary chat text, added to chatList only after the send succeeds.
                sendMsg(chatEditText.getText().toString(), 0);
                chatEditText.setText("");
                break;
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Builds {type, content, orderId}, and for type -1 also netStatus and netSpeedDouble, then
     * sends it to User.sAccount through ChatUtil. If a put throws, the trace is printed and the
     * partly built object is still sent. A failed send is dropped without notice.
     */
    public void sendMsg(String msg, int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("content", msg);
            jsonObject.put("orderId", User.orderId);
            if(type == -1 ){
                // netStatus is 0 when the text holds the character that appears only in the
                // poor-network label, otherwise 1.
                jsonObject.put("netStatus", msg.contains("差") ? 0 : 1);
                jsonObject.put("netSpeedDouble",netSpeedDouble);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ChatUtil.sendMessage(this, User.sAccount, jsonObject.toString(), new ReciveMessageListener() {
            @Override
            public void sendSuccess() {
                try {
                    // Types 2 (location) and -1 (speed) are transmitted but hidden; for example
                    // sendMsg("hi", 0) adds a row labelled 我, while a location send adds nothing.
                    if (type != 2 && type != -1) {
                        jsonObject.put("user", "我");
                        chatList.add(jsonObject);
                        chatAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void reciveMessageListener(String senderMsg) {

            }

            @Override
            public void sendFail() {

            }
        });

    }

    /**
     * Registers one listener for incoming chat text; finish removes it through
     * ChatUtil.removeMessage.
     */
    public void reciveMessage() {
        ChatUtil.reciveMessage(new ReciveMessageListener() {
            @Override
            public void sendSuccess() {

            }

            @Override
            public void reciveMessageListener(String senderMsg) {
                // Messages that arrive while the activity is closing are skipped, so no dialog
                // opens on a finishing window.
                if (isFinishing())
                    return;
                if (senderMsg == null)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(senderMsg);
                    // Messages for another order are dropped; a missing orderId throws
                    // JSONException, which the catch below prints, and the message is ignored.
                    if (!Objects.equals(jsonObject.getString("orderId"), User.orderId))
                        return;
                    // Type 1 is a question: the answer dialog reuses the received object,
                    // overwrites content, answer and orderId, sends it back, and lists it on
                    // success.
                    if (jsonObject.getInt("type") == 1) {
                        String questionStr = jsonObject.getString("content");
                        new QuestionDialog(getMyContext(), questionStr, new DialogOpListener() {
                            @Override
                            public void onClick(boolean isOk) {
                                String content;
                                int answer;
                                if (isOk) {
                                    // For example, the question "X" answered yes becomes "X／ 【是】"
                                    // with answer 1; answered no it becomes "X／ 【否】" with answer
                                    // 0.
                                    content = questionStr + "／ 【是】";
                                    answer = 1;
                                } else {
                                    content = questionStr + "／ 【否】";
                                    answer = 0;
                                }
                                try {
                                    jsonObject.put("type", 1);
                                    jsonObject.put("content", content);
                                    jsonObject.put("answer", answer);
                                    jsonObject.put("orderId", User.orderId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                ChatUtil.sendMessage(WaitAVChatActivity.this, User.sAccount, jsonObject.toString(), new ReciveMessageListener() {
                                    @Override
                                    public void sendSuccess() {
                                        try {
                                            jsonObject.put("user", "我");
                                            chatList.add(jsonObject);
                                            chatAdapter.notifyDataSetChanged();

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void reciveMessageListener(String senderMsg) {

                                    }

                                    @Override
                                    public void sendFail() {

                                    }
                                });


                            }
                        }).show();


                    } else if (jsonObject.getInt("type") == 0) {
                        // Type 0 from the other side is listed under the label 客服.
                        jsonObject.put("user", "客服");
                        chatList.add(jsonObject);
                        chatAdapter.notifyDataSetChanged();

                    } else if (jsonObject.getInt("type") == 2) {

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void sendFail() {

            }
        });
    }


    @SuppressLint("WrongConstant")
    public void playMusic() {
        // Uses the system default ringtone; the vibration pattern waits 500 ms, vibrates 1000 ms,
        // waits 500 ms, vibrates 1000 ms, and repeat index 0 loops it until cancel.
        ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        ringtone.play();
        mVibrator = ((Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE));
        mVibrator.vibrate(new long[]{500, 1000, 500, 1000}, 0);
    }

    /**
     * Relies on playMusic having set both fields, which onCreate does before any button or
     * countdown can call this.
     */
    public void stopMusic() {
        ringtone.stop();
        mVibrator.cancel();
    }

    public void sendPosition() {
        BaiduLocationUtil.getLocation(this, new LocationSuccessListener() {
            @Override
            public void locationSuccessListener(BDLocation bdLocation) {
                // Content is "longitude,latitude,address" in that order.
                sendMsg(bdLocation.getLongitude() + "," + bdLocation.getLatitude() + "," + bdLocation.getAddrStr(), 2);
            }

            @Override
            public void locationFailListener(String errorInfoStr) {
                // The failure text keeps the same three comma-separated fields, with 0 for both
                // coordinates.
                sendMsg("0,0,定位失败", 2);
            }
        });
    }


    @Override
    public void finish() {
        // Message handling is removed first so no dialog or list update follows; both branches log
        // out, and only a timeout also resets ConstValue.isGetPhone and calls forbiddenChat.
        ChatUtil.removeMessage();
        if (!isTimeOut)
            NetEaseVedioLoginUtil.getInstance().loginOut(this);

        else {
            ConstValue.isGetPhone = false;
            NetEaseConversationUtil.getInstance().forbiddenChat();
            NetEaseVedioLoginUtil.getInstance().loginOut(this);

        }
        // Stops the speed loop; a tick already queued sees false and does not reschedule.
        isloop = false;
        super.finish();
    }

    @SuppressLint("WrongConstant")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key only shows a toast and is consumed, so the page can be left only by
        // declining, timing out or code that calls finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            SFToast.showMessage(this, "直播过程中不允许退出页面");
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void hiddenKeyBorad(View v) {
        // A view without a window token is not attached, so there is no keyboard window to hide.
        IBinder token = v.getWindowToken();
        if (token != null) {
            InputMethodManager imm =
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void stopCountDown() {
        countDownUtil.stop();
    }

    public void handUpTimeout() {
        // On completion, ringing stops and isTimeOut is set before finish, so finish takes the
        // timeout branch.
        countDownUtil.startCountDown(15, new CompletionHandler() {
            @Override
            public void complete(Object retValue) {
                stopMusic();
                isTimeOut = true;
                finish();
            }

            @Override
            public void complete() {

            }

            @Override
            public void setProgressData(Object value) {

            }
        });
    }

    private void setListenerFotEditText(View contentView) {
        new SoftKeyboardStateHelper(contentView).addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {

            }

            @Override
            public void onSoftKeyboardClosed() {

            }
        });
    }

    /**
     * Returns the activity for use inside anonymous listeners, where "this" would refer to the
     * listener instead.
     */
    public Context getMyContext() {
        return this;
    }


}
