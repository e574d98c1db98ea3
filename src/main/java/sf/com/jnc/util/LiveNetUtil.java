/*
 * Measures download speed as the bytes received per second since the previous call, using the
 * device-wide TrafficStats counter and the elapsed-realtime clock.
 */
package sf.com.jnc.util;

import android.net.TrafficStats;
import android.os.SystemClock;

import java.util.Locale;

/**
 * 实时下行网速：两次调用之间每秒收到的字节数
 */
public class LiveNetUtil {
    private long lastRxBytes = TrafficStats.getTotalRxBytes();
    private long lastTime = SystemClock.elapsedRealtime();

    public double updateViewData() {
        long rxBytes = TrafficStats.getTotalRxBytes();
        long now = SystemClock.elapsedRealtime();
        double speed = 0;
        // An unsupported counter or no elapsed time gives 0, and a negative difference between
        // readings is clamped to 0 on return.
        if (rxBytes != TrafficStats.UNSUPPORTED && now > lastTime) {
            speed = (rxBytes - lastRxBytes) * 1000.0 / (now - lastTime);
        }
        lastRxBytes = rxBytes;
        lastTime = now;
        return Math.max(speed, 0);
    }

    /**
     * 例如 12800 字节每秒显示为 12.5KB/s
     */
    public String showSpeed(double speed) {
        if (speed >= 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB/s", speed / 1024 / 1024);
        }
        return String.format(Locale.US, "%.1fKB/s", speed / 1024);
    }
}
