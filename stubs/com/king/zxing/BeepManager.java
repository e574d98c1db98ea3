/** Stand-in for zxing-lite's BeepManager (com.king.zxing, not served by any registry): beep and vibration on a decoded code. */
package com.king.zxing;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

/**
 * Beeps with a ToneGenerator tone (150 ms on the music stream, released after 300 ms) rather than
 * a bundled sound file as zxing-lite does, and vibrates for 200 ms when vibration is on.
 */
public final class BeepManager {
    private final Context context;
    private boolean playBeep = true;
    private boolean vibrate;

    BeepManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    void playBeepSoundAndVibrate() {
        if (playBeep) {
            try {
                final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
                tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
                new Handler(Looper.getMainLooper()).postDelayed(tone::release, 300);
            } catch (RuntimeException e) {
                Log.w("BeepManager", "cannot beep", e);
            }
        }
        if (vibrate) {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (v == null) return;
            try {
                if (Build.VERSION.SDK_INT >= 26) v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                else v.vibrate(200);
            } catch (SecurityException e) {
                Log.w("BeepManager", "cannot vibrate", e);
            }
        }
    }
}
