/** Stand-in for zxing-lite's CameraManager (com.king.zxing.camera, not served by any registry): opens and releases the back camera. */
package com.king.zxing.camera;

import android.hardware.Camera;

import com.king.zxing.camera.open.OpenCamera;

public final class CameraManager {
    private OpenCamera openCamera;

    /** Opens the first back-facing camera (or camera 0); throws RuntimeException when it cannot. */
    public synchronized void openDriver() {
        if (openCamera != null) return;
        Camera camera = Camera.open();
        if (camera == null) camera = Camera.open(0);
        openCamera = new OpenCamera(camera);
    }

    /** Stops the preview and releases the camera. */
    public synchronized void closeDriver() {
        if (openCamera == null) return;
        Camera camera = openCamera.getCamera();
        openCamera = null;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
    }

    /** The open camera, or null when closed. */
    public synchronized OpenCamera getOpenCamera() {
        return openCamera;
    }
}
