/*
 * Runs a one-second countdown through a Handler message loop and reports completion to a dsbridge
 * CompletionHandler unless stop was called first.
 */
package sf.com.jnc.util;

import android.os.Handler;
import android.os.Message;

import wendu.dsbridge.CompletionHandler;

/**
 * Ticks once per second on the creating thread's Looper and calls the handler once, when seconds
 * reaches 0 (at once for 0 or less).
 */
public class CountDownUtil {

    boolean isStop=false;
    int seconds;
    CompletionHandler completionHandler;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 1500 marks countdown ticks, and other messages are ignored. Example:
            // startCountDown(3) delivers ticks at once, after 1 s and after 2 s; the third tick
            // brings seconds to 0 and completes.
            if (msg.arg1 == 1500) {
                seconds--;
                if (seconds <= 0) {
                    if (!isStop){
                        completionHandler.complete(null);
                    }
                } else {
                    Message message = Message.obtain();
                    message.arg1 = 1500;
                    handler.sendMessageDelayed(message, 1000);
                }
            }
        }
    };
    public void startCountDown(int seconds, final CompletionHandler completionHandler) {
        this.seconds = seconds;
        this.completionHandler = completionHandler;
        Message message = Message.obtain();
        message.arg1 = 1500;
        handler.sendMessage(message);
    }
    public void stop(){
        // Only suppresses the final callback. Ticks already scheduled keep running until seconds
        // reaches 0.
        isStop=true;
    }
}
