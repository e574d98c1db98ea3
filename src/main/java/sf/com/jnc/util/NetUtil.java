/*
 * Rates network quality for a bridge caller on a scale where higher is worse. With no available
 * connection it reports 5 at once. Otherwise it starts an AVChatNetDetector probe, and the probe's
 * callback reduces the measurements to grades 4 down to 1 and then stops that probe.
 */
package sf.com.jnc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.nimlib.sdk.avchat.AVChatNetDetectCallback;
import com.netease.nimlib.sdk.avchat.AVChatNetDetector;

import wendu.dsbridge.CompletionHandler;

public class NetUtil {
    public static void checkNetWork(Context context, final CompletionHandler handler) {
        if (!isNetworkConnected(context)) {
            // 5 is the grade for no usable network and is sent without running a probe.
            handler.complete(5);
        } else {
            AVChatNetDetector.startNetDetect(new AVChatNetDetectCallback() {
                @Override
                public void onDetectResult(String id, int upRtt, int downRtt, int upLossRate, int downLossRate, int rttValue, int lossRateValue, String detail) {
                    // 三项检测值归一化后按 50 : 25 : 25 的权重加权，数值越大网络越差
                    double networkParam = downRtt / 20.0 * 50 / 100 + rttValue / 1200.0 * 25 / 100 + lossRateValue / 150.0 * 25 / 100;
                    // Worked example: downRtt 10, rttValue 600 and lossRateValue 0 give 0.25 +
                    // 0.125 + 0 = 0.375, which falls in the grade 2 band. The int inputs make the
                    // score finite, so one of the four bands always matches.
                    if (networkParam > 1) {
                        handler.complete(4);
                    } else if (networkParam > 0.55 && networkParam <= 1) {
                        handler.complete(3);
                    } else if (networkParam > 0.2625 && networkParam <= 0.55) {
                        handler.complete(2);
                    } else if (networkParam <= 0.2625) {
                        handler.complete(1);
                    }
                    // Ends the probe named by id once its one result has been reported.
                    AVChatNetDetector.stopNetDetect(id);
                }
            });
        }
    }

    /**
     * Returns false for a null context or when there is no active network. Otherwise it returns
     * whether the active network reports itself available.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}
