/*
 * Decodes image files at a reduced power-of-two sample size. decode first reads only the bounds,
 * then picks a sample that keeps the longest side at or above maxSide but below twice maxSide.
 */
package sf.com.jnc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按目标尺寸采样解码图片，避免把相机原图整张读入内存
 */
public class BitMapUtil {

    public Bitmap getBitmap(Context context, String path) {
        return decode(path, 1280);
    }

    /**
     * 列表缩略图
     */
    public Bitmap getBitmapSmall(Context context, String path) {
        return decode(path, 200);
    }

    private Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // For example, a 4000-pixel side with maxSide 1280 checks 2000 (doubles the sample) and
        // then 1000 (stops), giving sample 2 and a 2000-pixel result.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
