/*
 * Runs the face liveness check from the base activity and handles its outcome. On success it saves
 * the best captured frame to a fixed file in app storage. A background thread then uploads that
 * file and hands the resulting URL to the shared completion handler in ConstValue before closing
 * the screen. Timeouts and local failures report "0" to the same handler. Any other status leaves
 * the screen open.
 */
package sf.com.jnc.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Base64;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import sf.com.jnc.util.ConstValue;
import sf.com.jnc.util.SFToast;
import sf.com.jnc.util.amzon.AmazonUpload;

public class BaiduFaceAuthActivity extends FaceLivenessActivity {


    /**
     * A spinner that cannot be cancelled. It stays on screen from a successful check until the
     * upload thread or a failure branch dismisses it.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("人脸验证中,请稍等...");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        super.onLivenessCompletion(status, message, base64ImageMap);
        if (status == FaceStatusEnum.OK) {
            progressDialog.show();
            // Save the best liveness frame to a file, then upload it and report the resulting URL
            String base64image = base64ImageMap.get("bestImage0");
            // Kept under the app's private files directory. mkdirs creates the folder on first
            // use.
            File directory = new File(getFilesDir(), "MyApp");
            if (!directory.exists()) {
                directory.mkdirs();
            }
            // The file name never changes, so each successful check overwrites the previous image.
            String path = directory + File.separator + "IMG_faceCheck.jpg";
            try {
                final File imageFile = decoderBase64File(base64image, path);
                // The upload is a network call, so it runs off the UI thread. The handler is
                // called and the screen closes only after the upload returns.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String url = null;
                        try {
                            // The key ends in the current time in milliseconds, which gives each
                            // upload its own object name. If the upload throws IOException, url
                            // stays null and null is what reaches the handler.
                            url = AmazonUpload.uploadToS3(imageFile, "jncdrankcardface/face" + System.currentTimeMillis() + ".jpg");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        progressDialog.dismiss();
                        ConstValue.compliteHandle.complete(url);
                        finish();
                    }
                }).start();

            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                // "0" is the value this class reports to the handler when no URL was produced.
                ConstValue.compliteHandle.complete("0");
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
                ConstValue.compliteHandle.complete("0");
                finish();
            }
        } else if (status == FaceStatusEnum.Error_DetectTimeout ||
                status == FaceStatusEnum.Error_LivenessTimeout ||
                status == FaceStatusEnum.Error_Timeout) {
            // Timeouts report "0" and show the SDK's message. The progress dialog was never shown
            // on this path.
            ConstValue.compliteHandle.complete("0");
            SFToast.showMessage(BaiduFaceAuthActivity.this, message);
            finish();
        }
    }


    /**
     * Decodes with Base64.DEFAULT and writes the raw bytes to filePath, replacing any existing
     * file. Try-with-resources closes the stream even when the write throws.
     */
    public File decoderBase64File(String base64Code, String filePath) throws Exception {
        byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            out.write(buffer);
        }
        return new File(filePath);
    }
}
