/*
 * Takes one photo with the system camera and reports the outcome to the caller. onCreate calls
 * takePhoto, which creates a timestamped file under the public Pictures/MyApp folder and passes
 * its FileProvider URI as the capture output. onActivityResult accepts the shot only when the
 * camera returned OK and the file is non-empty. In that case it stores the path in
 * ConstValue.addPicPath and calls onPhotoTaken, which subclasses override.
 */
package sf.com.jnc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import java.io.File;

import sf.com.jnc.base.SFActivity;
import sf.com.jnc.util.ConstValue;

/**
 * 拍照：由系统相机拍到 Pictures/MyApp 下的文件，路径放入 ConstValue.addPicPath 后返回调用方
 */
public class MyCameraActivity extends SFActivity {

    File photoFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        takePhoto();
    }

    protected void takePhoto() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");
        dir.mkdirs();
        photoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing file has length 0, so an OK result with nothing written is treated the same as
        // a cancel.
        if (resultCode == RESULT_OK && photoFile.length() > 0) {
            ConstValue.addPicPath = photoFile.getPath();
            onPhotoTaken(photoFile);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    protected void onPhotoTaken(File photo) {
        setResult(RESULT_OK);
        finish();
    }
}
