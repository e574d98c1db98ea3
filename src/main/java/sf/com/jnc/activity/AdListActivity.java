/*
 * Shows every AdBean stored in the local KJDB database in a list, behind a title bar whose back
 * button closes the screen. onCreate sets the layout, injects views and opens the database once.
 * onResume reloads all rows and builds a new adapter each time the screen returns to the
 * foreground. Changes stored while another screen was on top therefore appear without any manual
 * refresh.
 */
package sf.com.jnc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

import org.kymjs.kjframe.KJDB;

import sf.com.jnc.adapter.AdListAdapter;
import sf.com.jnc.base.SFActivity;
import sf.com.jnc.bean.AdBean;
import sf.com.jnc.util.ConstValue;
import sf.com.sflib.R;

public class AdListActivity extends SFActivity {
    @InjectView(R.id.statuBar)
    RelativeLayout statuBar;
    @InjectView(R.id.btn_back)
    ImageView btnBack;
    @InjectView(R.id.text_title)
    TextView textTitle;
    @InjectView(R.id.topBar)
    RelativeLayout topBar;
    @InjectView(R.id.rlTop)
    RelativeLayout rlTop;
    @InjectView(R.id.listView)
    ListView listView;

    /**
     * Replaced on every resume with a fresh query result rather than updated in place.
     */
    List<AdBean> listData;
    AdListAdapter adListAdapter;
    KJDB kjdb;

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_list);
        // Must follow setContentView, because injection looks the views up in the layout just set.
        ButterKnife.inject(this);
        // Opened once here and reused by each onResume query.
        kjdb = KJDB.create(this);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears this shared static flag each time the list becomes visible, so other code reading
        // it sees false while this screen is shown.
        ConstValue.isHistory = false;
        listData = kjdb.findAll(AdBean.class);
        // A new adapter is built over the new list each time, so no old adapter keeps an outdated
        // list.
        adListAdapter = new AdListAdapter(this, listData);
        listView.setAdapter(adListAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
