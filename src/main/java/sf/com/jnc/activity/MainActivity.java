/*
 * Hosts the H5 page in a DWebView and routes native results back to it. onCreate enables
 * JavaScript and DOM storage, registers a JsApi bound to this activity, publishes itself through
 * MainAtySingle, and loads ConstValue.jumpURL with a Referer header. Back presses step through the
 * web history before the activity closes. onActivityResult turns a finished camera or scan
 * activity into a completion of the matching pending JsApi handler.
 */
package sf.com.jnc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.KeyEvent;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import sf.com.jnc.base.SFActivity;
import sf.com.jnc.js.JsApi;
import sf.com.jnc.util.BitMapUtil;
import sf.com.jnc.util.ConstValue;
import sf.com.jnc.util.MainAtySingle;
import sf.com.sflib.R;

import wendu.dsbridge.DWebView;

/**
 * H5 容器：加载 ConstValue.jumpURL，页面通过 JsApi 调用本地功能
 */
public class MainActivity extends SFActivity {

    public DWebView webView;
    JsApi jsApi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        jsApi = new JsApi(this);
        webView.addJavascriptObject(jsApi, null);
        // The activity is stored in a shared singleton so other code can reach it and its webView.
        MainAtySingle.getInstance().mainAty = this;

        Map<String, String> headers = new HashMap<>();
        headers.put("Referer", ConstValue.reFerer);
        webView.loadUrl(ConstValue.jumpURL, headers);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in both branches, so the default system handling never runs for it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped without completing any handler, so the page gets
        // no reply.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Each branch also requires its JsApi handler to be non-null; otherwise the result is
        // ignored.
        if (requestCode == 120 && jsApi.handlerCamera != null) {
            // 拍照：路径留给之后的上传调用，图片以 Base64 交给页面显示
            ConstValue.upLoadImgUrl = ConstValue.addPicPath;
            Bitmap bitmap = new BitMapUtil().getBitmap(this, ConstValue.addPicPath);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The photo is re-encoded as JPEG at quality 70 after BitMapUtil has downsampled it so
            // its longest side is below 2560 pixels.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
            ConstValue.imgBase64 = "data:image/jpeg;base64," + Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
            jsApi.handlerCamera.complete(ConstValue.imgBase64);
        } else if (requestCode == 500 && jsApi.handler != null && data != null) {
            // Request code 500 carries the scanned text in the SCAN_RESULT extra, which is null if
            // that extra is absent.
            jsApi.handler.complete(data.getStringExtra("SCAN_RESULT"));
        }
    }
}
