/** Stand-in for the Baidu face SDK's FaceSDKManager (com.baidu.idl.face.platform, not served by any registry): licence check and config holder. */
package com.baidu.idl.face.platform;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * initialize checks the licence: the file licenseFileName must be among the app's assets and must
 * name licenseId. A Baidu licence is signed by Baidu, and this stand-in cannot verify that
 * signature, so even a matching file is refused. The SDK is never licensed here; the reason is
 * kept for FaceLivenessActivity.
 */
public class FaceSDKManager {
    private static final String TAG = "FaceSDKManager";
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();
    private FaceConfig faceConfig = new FaceConfig();
    private boolean licensed;
    private String licenseError = "FaceSDKManager.initialize was not called";

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, String licenseId, String licenseFileName) {
        licensed = false;
        licenseError = checkLicense(context, licenseId, licenseFileName);
        Log.e(TAG, "face SDK not licensed: " + licenseError);
    }

    private static String checkLicense(Context context, String licenseId, String licenseFileName) {
        if (licenseFileName == null || licenseFileName.isEmpty()) return "no licence file name given";
        String text;
        try (InputStream in = context.getAssets().open(licenseFileName)) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
            text = new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } catch (FileNotFoundException e) {
            return "licence file '" + licenseFileName + "' not found in the app's assets";
        } catch (IOException e) {
            return "licence file '" + licenseFileName + "' cannot be read: " + e.getMessage();
        }
        if (licenseId == null || licenseId.isEmpty() || !text.contains(licenseId))
            return "licence file '" + licenseFileName + "' does not match licence id '" + licenseId + "'";
        return "licence '" + licenseId + "' cannot be verified: the Baidu face SDK is not part of this build";
    }

    /** True when the licence was accepted (never, in this stand-in). */
    public synchronized boolean isLicensed() {
        return licensed;
    }

    /** Why the licence was refused; null when licensed. */
    public synchronized String getLicenseError() {
        return licensed ? null : licenseError;
    }

    public synchronized FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public synchronized void setFaceConfig(FaceConfig config) {
        if (config != null) faceConfig = config;
    }
}
