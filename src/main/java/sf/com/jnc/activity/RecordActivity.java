/*
 * Runs a recording screen on top of NetEaseAVRecordUtil. onCreate resets the shared
 * recorded-seconds counter and starts the recorder into the preview view, passing itself as the
 * MessageHandler for recorder events. The first MSG_RECORD_STARTED marks recording as active,
 * stores the start time in SharedPreferences, registers PhoneStatReceiver for phone-state
 * broadcasts and starts a one-second tick. The tick counts a second only while recordUtil.isStop
 * is false, so paused time is excluded. Stopping, by button or in onDestroy, records the end time
 * and unregisters the receiver once.
 */
package sf.com.jnc.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.netease.transcoding.record.MediaRecord;
import com.netease.transcoding.record.MessageHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

import sf.com.jnc.base.SFActivity;
import sf.com.jnc.broadcast.PhoneStatReceiver;
import sf.com.jnc.util.NetEaseAVRecordUtil;
import sf.com.jnc.util.SharedPreferenceUtil;
import sf.com.sflib.R;

/**
 * 录制页：预览，打开 3 秒后自动开始录制，可暂停/继续（分段）、切换摄像头、结束录制。
 * 录制期间统计录制秒数、记录开始与结束时间，并挂断来电
 */
public class RecordActivity extends SFActivity implements MessageHandler, View.OnClickListener {

    private TextView recordTime;
    private Button btnPause;
    private Button btnStop;
    /**
     * True from the first MSG_RECORD_STARTED until stopRecording runs; it keeps the receiver from
     * being registered or unregistered twice.
     */
    private boolean isRecording = false;
    private PhoneStatReceiver phoneStatReceiver;
    /**
     * This is a shared singleton, so recoredTime and isStop are also visible to other code that
     * uses it.
     */
    private NetEaseAVRecordUtil recordUtil = NetEaseAVRecordUtil.getInstance();

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 每秒一次：录制中且未暂停时计入录制时长
            if (msg.arg1 == 1 && isRecording) {
                // isStop is the pause flag: the tick keeps running while recording is paused but
                // adds nothing.
                if (!recordUtil.isStop) {
                    recordUtil.recoredTime++;
                }
                recordTime.setText("已录制 " + recordUtil.recoredTime + " 秒");
                Message next = Message.obtain();
                next.arg1 = 1;
                // Each tick schedules the next one, so the chain ends by itself once isRecording
                // turns false.
                handler.sendMessageDelayed(next, 1000);
            }
            return false;
        }
    });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        recordTime = findViewById(R.id.recordTime);
        btnPause = findViewById(R.id.btnPause);
        btnStop = findViewById(R.id.btnStop);
        btnPause.setOnClickListener(this);
        btnStop.setOnClickListener(this);
        findViewById(R.id.btnSwitch).setOnClickListener(this);
        recordUtil.recoredTime = 0;
        recordUtil.startRecord(this, findViewById(R.id.neteaseView));
    }

    @Override
    public void handleMessage(int msg, Object object) {
        // The !isRecording guard makes any repeated MSG_RECORD_STARTED leave the start time and
        // the receiver untouched.
        if (msg == MediaRecord.MSG_RECORD_STARTED && !isRecording) {
            // 第一段开始：记录开始时间，录制期间挂断来电
            isRecording = true;
            SharedPreferenceUtil.setSharedStringData(this, "startTime", now());
            // This clears the end time left by an earlier session, so an empty endTime goes with
            // the new startTime.
            SharedPreferenceUtil.setSharedStringData(this, "endTime", "");
            phoneStatReceiver = new PhoneStatReceiver();
            registerReceiver(phoneStatReceiver, new IntentFilter("android.intent.action.PHONE_STATE"));
            btnPause.setEnabled(true);
            btnStop.setEnabled(true);
            Message tick = Message.obtain();
            tick.arg1 = 1;
            handler.sendMessageDelayed(tick, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPause:
                if (recordUtil.isStop) {
                    recordUtil.resumeRecord();
                    btnPause.setText("暂停录制");
                } else {
                    recordUtil.pause();
                    btnPause.setText("继续录制");
                }
                break;
            case R.id.btnSwitch:
                recordUtil.switchCamera();
                break;
            case R.id.btnStop:
                stopRecording();
                // The buttons are disabled so the stop cannot be pressed again; isRecording also
                // makes a second stopRecording do nothing.
                btnPause.setEnabled(false);
                btnStop.setEnabled(false);
                recordUtil.stopRecord();
                break;
        }
    }

    private void stopRecording() {
        if (isRecording) {
            isRecording = false;
            SharedPreferenceUtil.setSharedStringData(this, "endTime", now());
            unregisterReceiver(phoneStatReceiver);
        }
    }

    private String now() {
        // Local time to the second, in the same format for both startTime and endTime.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    @Override
    protected void onDestroy() {
        // This ends the session if the user leaves without pressing stop, and removes pending
        // ticks so none fire after the views are gone.
        stopRecording();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
