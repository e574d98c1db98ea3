/*
 * A QR/barcode capture screen built on the zxing CaptureActivity with its own layout. On each scan
 * it beeps and vibrates. A flash button switches the camera torch on and off, and its selected
 * state records which mode was last requested. getLayoutId supplies the layout the base class
 * inflates, so the views looked up in onCreate exist only after super.onCreate.
 */
package sf.com.jnc.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.king.zxing.CaptureActivity;

import sf.com.jnc.util.SFToast;
import sf.com.sflib.R;

public class CustomCaptureActivity extends CaptureActivity implements View.OnClickListener {
    /**
     * Its selected state means the torch was last switched on.
     */
    private ImageView ivFlash;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ivFlash = findViewById(R.id.ivFlash);
        getBeepManager().setPlayBeep(true);
        getBeepManager().setVibrate(true);
        ivFlash.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void offFlash() {

        try {
            // Reaches the camera held by the base class's camera manager. Any exception, for
            // example when no camera is open, ends in a toast, and the flash mode stays as it was.
            Camera camera = getCameraManager().getOpenCamera().getCamera();
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        } catch (Exception e) {
            SFToast.showMessage(this, "闪光灯关闭失败");
        }
    }

    public void openFlash() {
        try {
            Camera camera = getCameraManager().getOpenCamera().getCamera();
            Camera.Parameters parameters = camera.getParameters();
            // TORCH mode keeps the light on continuously instead of firing only when a picture is
            // taken.
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
        } catch (Exception e) {
            SFToast.showMessage(this, "闪光灯打开失败");
        }
    }

    private void clickFlash(View view) {
        // A selected view means the torch was on, so this click turns it off and clears the state.
        // Otherwise the click turns it on and sets the state.
        if (view.isSelected()) {
            offFlash();
            view.setSelected(false);
        } else {
            openFlash();
            view.setSelected(true);
        }
    }

    @Override
    public void onClick(View view) {

        // Only ivFlash is given this listener, so any other id is ignored.
        int id = view.getId();

        if (id == R.id.ivFlash) {
            clickFlash(view);

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.custom_capture_activity;
    }

}
