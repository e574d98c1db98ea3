/*
 * Shows a swipeable image gallery: onCreate passes the intent's path list and resource-id list to
 * ImgLargeAdapter on a ViewPager, then moves to the page given by the position extra.
 */
package sf.com.jnc.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;

import sf.com.jnc.adapter.ImgLargeAdapter;
import sf.com.jnc.base.SFActivity;
import sf.com.sflib.R;

/**
 * 大图浏览：imgUrls 为本地路径，imgUrlsInt 为资源图片，从 position 开始
 */
public class ImageLargeActivity extends SFActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_large);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new ImgLargeAdapter(this, getIntent().getStringArrayListExtra("imgUrls"),
                getIntent().getIntegerArrayListExtra("imgUrlsInt")));
        // A missing position extra falls back to the first page.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
