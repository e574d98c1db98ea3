/*
 * Initializes the video SDK with the application context, then opens FirstActivity and finishes
 * itself, so Back does not return to this screen.
 */
package sf.com.jnc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import sf.com.jnc.base.SFActivity;
import sf.com.jnc.util.NetEaseVedioLoginUtil;

/**
 * 启动页：初始化云信后进入首页
 */
public class SplashActivity extends SFActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetEaseVedioLoginUtil.getInstance().initVedio(getApplicationContext());
        startActivity(new Intent(this, FirstActivity.class));
        finish();
    }
}
