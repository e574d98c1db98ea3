/*
 * Adds a watermark image to a photo with the NetEase ImageEditer and saves the result as a JPEG.
 * water initializes the editor with ConstValue.appKey, loads the source through BitMapUtil and
 * places the watermark at the bottom-right corner. When a bitmap comes back, water hands it to
 * saveImg. saveImg writes the file under jnc_sf_img on external storage, asks the media scanner to
 * index it and returns its path.
 */
package sf.com.jnc.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.netease.transcoding.image.ImageEditer;
import com.netease.vcloud.video.effect.VideoEffect;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageWaterUtil {
    public static ImageWaterUtil instance;
    public static ImageWaterUtil getInstance(){
        if (instance==null){
            instance=new ImageWaterUtil();

        }
        return instance;
    }
    public BitMapUtil bitMapUtil=new BitMapUtil();

    public String water(String imgPath, Bitmap waterMarkBitmap, Context context) {
        ImageEditer.getInstance().init(context, ConstValue.appKey);

        String dstFile = imgPath;
        Bitmap original = bitMapUtil.getBitmap(context,imgPath);

        Bitmap dstBitmap = ImageEditer.getInstance().addWaterMark(original, waterMarkBitmap, VideoEffect.Rect.rightBottom, 0, 0);
        ImageEditer.getInstance().getLastErrorCode();
        if (dstBitmap != null) {
             // The file name comes from System.currentTimeMillis(), so two calls within the same
             // millisecond write the same file.
             dstFile=saveImg(dstBitmap, imgPath, System.currentTimeMillis()+".jpg",context);
        }
        return dstFile;
    }

    public String saveImg(Bitmap bmp, String path, String subfix,Context context) {
        FileOutputStream fos = null;
        try {
            // 首先保存图片
            String path1 = Environment.getExternalStorageDirectory() + "/jnc_sf_img";
            String newPath = path1 + "/" + subfix;
            File file = new File(newPath);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            fos = new FileOutputStream(file);

            // The JPEG is written at quality 70. The bitmap is recycled on both the success and
            // failure paths, so callers must not use it after saveImg.
            bmp.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.close();
            // 其次把文件插入到系统图库
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(intent);
            bmp.recycle();
            return file.getPath();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        bmp.recycle();
        // On failure the caller gets the original path back, and water returns that path as if no
        // watermark had been applied.
        return path;
    }
}
