/** Stand-in for zxing-lite 1.x's CaptureActivity (com.king.zxing, not served by any registry): decodes camera preview frames with zxing core. */
package com.king.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.king.zxing.camera.CameraManager;

import java.io.IOException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the back camera's preview on the layout's SurfaceView (id surfaceView) and decodes each
 * NV21 preview frame. On a result: beep/vibrate, setResult(RESULT_OK, SCAN_RESULT=text), finish.
 * Frames are upright-rotated before decoding when the preview is shown rotated (portrait).
 */
public class CaptureActivity extends Activity {
    /**
     * Decodes each frame synchronously in the preview callback, on the main thread because
     * onResume opens the camera there, with no separate decode thread and no viewfinder, unlike
     * zxing-lite; onResume and surfaceCreated both call startPreview, so whichever comes second
     * starts the preview.
     */
    private static final String TAG = "CaptureActivity";
    private final MultiFormatReader reader = new MultiFormatReader();
    private final CameraManager cameraManager = new CameraManager();
    private BeepManager beepManager;
    private SurfaceView surfaceView;
    private boolean hasSurface, done;
    private int previewWidth, previewHeight, rotation;

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            hasSurface = true;
            startPreview();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            hasSurface = false;
        }
    };

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            decode(data);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getLayoutId();
        if (layout != 0) {
            setContentView(layout);
            surfaceView = findViewById(R.id.surfaceView);
        } else {
            surfaceView = new SurfaceView(this);
            setContentView(surfaceView);
        }
        beepManager = new BeepManager(this);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
        if (surfaceView != null) surfaceView.getHolder().addCallback(surfaceCallback);
    }

    /** The layout to show; it must hold a SurfaceView with id surfaceView (0: a bare SurfaceView). */
    public int getLayoutId() {
        // Returns 0 in this stub, so a bare SurfaceView is shown; zxing-lite 1.x returns its own
        // capture layout by default.
        return 0;
    }

    public BeepManager getBeepManager() {
        return beepManager;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        done = false;
        try {
            cameraManager.openDriver();
            Camera camera = cameraManager.getOpenCamera().getCamera();
            Camera.Parameters params = camera.getParameters();
            List<String> focus = params.getSupportedFocusModes();
            if (focus != null && focus.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(params);
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            rotation = displayOrientation();
            camera.setDisplayOrientation(rotation);
            camera.setPreviewCallback(previewCallback);
            startPreview();
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot open camera", e);
            cameraManager.closeDriver();
            Toast.makeText(this, "Cannot open the camera", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause() {
        cameraManager.closeDriver();
        super.onPause();
    }

    private void startPreview() {
        if (!hasSurface || surfaceView == null || cameraManager.getOpenCamera() == null) return;
        Camera camera = cameraManager.getOpenCamera().getCamera();
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot start preview", e);
        }
    }

    /** Clockwise degrees that show the back camera's frames upright on the current display. */
    private int displayOrientation() {
        int degrees;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: degrees = 0;
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(0, info);
            return (info.orientation - degrees + 360) % 360;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private void decode(byte[] data) {
        int w = previewWidth, h = previewHeight;
        if (done || data == null || w <= 0 || h <= 0 || data.length < w * h) return;
        if (rotation == 90 || rotation == 270) {
            data = rotateLuminance(data, w, h, rotation);
            w = previewHeight;
            h = previewWidth;
        }
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data, w, h, 0, 0, w, h, false))));
        } catch (ReaderException e) {
            return; // no code in this frame: keep scanning
        } finally {
            reader.reset();
        }
        done = true;
        beepManager.playBeepSoundAndVibrate();
        setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", result.getText()));
        finish();
    }

    /** The Y plane of a w x h frame rotated clockwise by 90 or 270 degrees. */
    private static byte[] rotateLuminance(byte[] data, int w, int h, int degrees) {
        byte[] out = new byte[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                if (degrees == 90) out[x * h + (h - 1 - y)] = data[y * w + x];
                else out[(w - 1 - x) * h + y] = data[y * w + x];
        return out;
    }
}
