/** Stand-in for the NetEase short-video SDK (not served by any registry): draws a watermark onto a picture. */
package com.netease.transcoding.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.netease.vcloud.video.effect.VideoEffect;

public class ImageEditer {
    private static final ImageEditer INSTANCE = new ImageEditer();
    /** Error codes: 0 none, 1 a null picture or mark. */
    private int lastErrorCode;

    private ImageEditer() {
    }

    public static ImageEditer getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey) {
        lastErrorCode = 0;
    }

    /** Returns a mutable copy of src with mark drawn at the corner, offset inwards by x, y; null on bad input. */
    public Bitmap addWaterMark(Bitmap src, Bitmap mark, VideoEffect.Rect rect, int x, int y) {
        if (src == null || mark == null) {
            lastErrorCode = 1;
            return null;
        }
        lastErrorCode = 0;
        Bitmap dst = src.copy(src.getConfig() != null ? src.getConfig() : Bitmap.Config.ARGB_8888, true);
        boolean right = rect == VideoEffect.Rect.rightTop || rect == VideoEffect.Rect.rightBottom;
        boolean bottom = rect == VideoEffect.Rect.leftBottom || rect == VideoEffect.Rect.rightBottom;
        int left = right ? dst.getWidth() - mark.getWidth() - x : x;
        int top = bottom ? dst.getHeight() - mark.getHeight() - y : y;
        new Canvas(dst).drawBitmap(mark, left, top, null);
        return dst;
    }

    public int getLastErrorCode() {
        return lastErrorCode;
    }
}
