/*
 * Wakes the screen by taking a bright-screen wake lock with ACQUIRE_CAUSES_WAKEUP. The lock is
 * released right after it is acquired, so the screen is turned on but not kept on.
 */
package sf.com.jnc.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

public class ScreenUtil {
    public static void screenOn(Context context) {
        PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        @SuppressLint("InvalidWakeLockTag") PowerManager.WakeLock mWakeLock = mPowerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "tag");
        mWakeLock.acquire();
        mWakeLock.release();
    }
}
