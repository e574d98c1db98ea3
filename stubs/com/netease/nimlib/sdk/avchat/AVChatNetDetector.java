/**
 * Stand-in for the NetEase video call SDK (not served by any registry): the network probe. It
 * reports the measurements OtherSide set (a good link, all 0, by default) on the main thread.
 */
package com.netease.nimlib.sdk.avchat;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class AVChatNetDetector {
    /** upRtt, downRtt, upLoss, downLoss, rtt, lossRate; set by OtherSide. */
    private static final int[] probe = new int[6];
    private static final Set<String> active = Collections.synchronizedSet(new HashSet<String>());

    private AVChatNetDetector() {
    }

    /** Returns the probe id; its one result arrives later on the main thread unless stopped first. */
    public static String startNetDetect(final AVChatNetDetectCallback callback) {
        final String id = UUID.randomUUID().toString();
        active.add(id);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (active.contains(id)) {
                int[] m = probe.clone();
                callback.onDetectResult(id, m[0], m[1], m[2], m[3], m[4], m[5], "rtt=" + m[4] + " loss=" + m[5]);
            }
        });
        return id;
    }

    public static void stopNetDetect(String id) {
        active.remove(id);
    }
}
