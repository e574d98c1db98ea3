/*
 * Receives phone-state broadcasts. For each one it shows a toast saying that recording is under
 * way and the incoming call was hung up, then tries to end the call. onReceive stores the
 * TelephonyManager in a field before endCall starts a worker thread that reads that field. The
 * call is ended by reflection: the thread fetches the hidden ITelephony object from
 * TelephonyManager and invokes its endCall method. A failure anywhere on that path is only logged.
 */
package sf.com.jnc.broadcast;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

import sf.com.jnc.util.SFToast;

public class PhoneStatReceiver extends BroadcastReceiver {
    String TAG = "tag";
    TelephonyManager telMgr;
    @SuppressLint("WrongConstant")
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every PHONE_STATE broadcast takes this path whatever call state it carries, so the toast
        // and the hang-up attempt repeat on each transition.
        if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {//来电
            telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            SFToast.showMessage(context, "正在录制中,来电已自动挂断");
            endCall();

        }
    }

    private void endCall() {
        // The reflective work runs on its own thread, so onReceive returns without waiting for it.
        Thread invokeEndCallThread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    Method method_getITelephony = TelephonyManager.class
                            .getDeclaredMethod("getITelephony"); /* 获取TelephonyManager中声明的方法getITelephony */
                    method_getITelephony.setAccessible(true); /* 设置允许访问 */
                    Object obj_ITelephony = method_getITelephony
                            .invoke(telMgr); /* 实际调用该方法 */
                    Method method_endCall = obj_ITelephony.getClass()
                            .getMethod("endCall"); /*
                                                                                             * 获取com.android.internal.telephony包下的ITelephony接口中声明的方法endCall
                                                                                             */
                    method_endCall.setAccessible(true); /* 设置允许访问 */
                    method_endCall.invoke(obj_ITelephony); /* 实际调用该方法 */
                } catch (Exception e) {
                    // Any exception from lookup or invocation, such as a missing method or denied
                    // access, ends up here, and the call stays up.
                    Log.e(TAG, "Fail to answer ring call.", e);
                }
            }
        });

        invokeEndCallThread.start();
    }

}
