/*
 * Configures the face SDK once and opens the face-verification screen. The first getInstance call
 * initializes the SDK with a license id and license file name, builds a configuration with the Eye
 * liveness action and face-quality thresholds, and stores it back into the SDK. That call also
 * keeps the Context it was given. Later calls return the same object and ignore their argument.
 * startFaceAuth launches BaiduFaceAuthActivity from the stored Context.
 */
package sf.com.jnc.util;

import android.content.Context;
import android.content.Intent;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;

import java.util.ArrayList;
import java.util.List;

import sf.com.jnc.activity.BaiduFaceAuthActivity;

public class BaiduFaceAuth {

    private static BaiduFaceAuth auth;

    /**
     * Not synchronized. The stored Context is whichever one the first caller passed, and the
     * static field keeps it referenced for the life of the process.
     */
    public static BaiduFaceAuth getInstance(Context context) {
        if (auth == null) {

            FaceSDKManager.getInstance().initialize(context, "YOUR_FACE_LICENSE_ID", "idl-license.face-android");
            FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();

            List<LivenessTypeEnum> livenessList = new ArrayList<>();
            livenessList.add(LivenessTypeEnum.Eye);
            config.setLivenessTypeList(livenessList);
            config.setBlurnessValue(0.5f);
            config.setBrightnessValue(40f);
            config.setCropFaceValue(400);
            config.setHeadPitchValue(10);
            config.setHeadRollValue(10);
            config.setHeadYawValue(10);
            config.setMinFaceSize(200);
            config.setNotFaceValue(0.6f);
            config.setOcclusionValue(0.5f);
            config.setCheckFaceQuality(true);
            config.setSound(true);

            FaceSDKManager.getInstance().setFaceConfig(config);

            auth = new BaiduFaceAuth();
            auth.context = context;
        }

        return auth;
    }

    public void startFaceAuth() {
        context.startActivity(new Intent(context, BaiduFaceAuthActivity.class));
    }

    public Context context;


}
