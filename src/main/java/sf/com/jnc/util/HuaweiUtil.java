/*
 * Uploads a watermarked copy of a local image to Huawei OBS and reports the resulting URL.
 * uploadImg builds a client from the CosAccount fields, so CosAccount.setAccount has to run first.
 * It then makes an object key from the type code, a dated path and a random UUID, and renders a
 * watermark bitmap. ImageWaterUtil writes the watermarked file, and uploadImg puts that file into
 * the bucket. image2Bytes and getRandom are standalone helpers.
 */
package sf.com.jnc.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.obs.services.ObsClient;
import com.obs.services.exception.ObsException;
import com.obs.services.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import sf.com.jnc.listener.ImgUploadSuccessListener;

public class HuaweiUtil {

    ObsClient obsClient;


    /**
     * 上传
     *
     * @param context
     * @param imgTypeAndCode 图片的类型和图片的编码
     * @param imagePath       本地图片路径
     */
    public void uploadImg(Context context, final String imgTypeAndCode, final String imagePath, final ImgUploadSuccessListener listener) {

        obsClient = new ObsClient(CosAccount.ossAccessKeyId, CosAccount.ossAccessKeySecret, CosAccount.ossEndPoint);
        //生成唯一KEy
        String dataStr = ConstValue.initUploadPath("img");
        // Example: imgTypeAndCode "idcard" gives a key of the form
        // "idcard/img/yyyy-MM-dd/<uuid>.jpg".
        String KEY = imgTypeAndCode + dataStr + "/" + UUID.randomUUID() + ".jpg"; // 上传后图片保存的路径+文件名

        //打水印
        Bitmap bitmap = ViewToBitmap.getBitmapFromView(context,true,"",null);
        // water returns the original path when no watermarked bitmap comes back, in which case the
        // upload sends the unmarked file.
        String waterImagePath = ImageWaterUtil.getInstance().water(imagePath, bitmap,context);

        try {
            // A new ObsClient is built on every call, and putObject runs on the calling thread.
            PutObjectResult response = obsClient.putObject(CosAccount.ossBucketName, KEY,     new FileInputStream(waterImagePath));


            // The listener gets a one-element list holding the object URL. A null or empty URL, a
            // missing image or a failed upload reports failure instead.
            final List<String> images = new ArrayList<>();
            //文件访问地址
            if (response.getObjectUrl() != null && !response.getObjectUrl().equals("")) {
                images.add(response.getObjectUrl());
                listener.imgUploadSuccessListener(images);
            } else {
                listener.imgUploadFailListener();
            }
        } catch (IOException | ObsException e) {
            e.printStackTrace();
            listener.imgUploadFailListener();
        }


    }

    public byte[] image2Bytes(String Imgpath) {
        byte[] data = null;
        FileInputStream input = null;
        try {
            input = new FileInputStream(new File(Imgpath));
            // available() is taken as the file length, and one read fills the buffer. Any
            // exception leaves the result null.
            byte[] buf = new byte[input.available()];
            input.read(buf);
            input.close();
            data=buf;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public String getRandom() {
        Random ne = new Random();//实例化一个random的对象ne
        int x = ne.nextInt(90) + 10;//为变量赋随机值10-99;
        return x + "";

    }
}
