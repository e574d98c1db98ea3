/** Stand-in for the Baidu face SDK's FaceLivenessActivity (com.baidu.idl.face.platform.ui, not served by any registry): refuses when unlicensed, never produces a result. */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;

import java.util.HashMap;

/**
 * There is no camera pipeline in this stand-in, so onLivenessCompletion is never called by it.
 * When the SDK is not licensed, onCreate shows the reason (Toast and Log) and finishes.
 */
public class FaceLivenessActivity extends Activity {
    private static final String TAG = "FaceLivenessActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FaceSDKManager sdk = FaceSDKManager.getInstance();
        if (!sdk.isLicensed()) {
            String msg = "Face liveness unavailable: " + sdk.getLicenseError();
            Log.e(TAG, msg);
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /** Called with the outcome of a liveness check; does nothing here. */
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
    }
}
