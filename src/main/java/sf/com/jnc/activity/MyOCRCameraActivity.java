/*
 * Captures a document photo for OCR. takePhoto first shows an OCRDialog and opens the camera only
 * once that dialog is dismissed. onPhotoTaken posts the image as Base64 inside JSON, together with
 * ConstValue.ocrType, to ConstValue.urlOCR. It then completes ConstValue.compliteOCRHandle with
 * the result, or with an empty string on failure, before finishing.
 */
package sf.com.jnc.activity;

import android.content.DialogInterface;
import android.util.Base64;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import sf.com.jnc.dialog.OCRDialog;
import sf.com.jnc.listener.HttpListener;
import sf.com.jnc.util.ConstValue;
import sf.com.jnc.util.HttpUtil;
import sf.com.jnc.util.HuaweiUtil;
import sf.com.jnc.util.SFToast;

/**
 * 证件识别：按 ConstValue.ocrType 拍摄证件，提交识别后把结果交给 ConstValue.compliteOCRHandle
 */
public class MyOCRCameraActivity extends MyCameraActivity {

    @Override
    protected void takePhoto() {
        OCRDialog ocrDialog = new OCRDialog(this);
        ocrDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The qualified super call reaches MyCameraActivity.takePhoto; a plain takePhoto()
                // here would reopen this dialog again and again.
                MyOCRCameraActivity.super.takePhoto();
            }
        });
        ocrDialog.show();
    }

    @Override
    protected void onPhotoTaken(File photo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", ConstValue.ocrType);
            jsonObject.put("image", Base64.encodeToString(new HuaweiUtil().image2Bytes(photo.getPath()), Base64.NO_WRAP));
            HttpUtil.getInstance().postOCR(this, ConstValue.urlOCR, jsonObject, new HttpListener() {
                @Override
                public void onSuccess(JSONObject result, String msg) {
                    ConstValue.compliteOCRHandle.complete(result);
                    finish();
                }

                @Override
                public void onFail(String result) {
                    // Business failures take the same path as network errors.
                    onError(result);
                }

                @Override
                public void onError(String result) {
                    SFToast.showMessage(MyOCRCameraActivity.this, "识别失败：" + result);
                    // An empty string signals failure to whatever is waiting on the handle.
                    ConstValue.compliteOCRHandle.complete("");
                    finish();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
        }
    }
}
