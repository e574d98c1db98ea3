/*
 * Binds the views of AdListActivity to its fields by resource id. inject looks up each of the six
 * views in the source and casts it to the field's widget type, and reset sets the same six fields
 * back to null. inject must run before the activity uses any of these fields.
 */
package sf.com.jnc.activity;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import sf.com.sflib.R;

public class AdListActivity$$ViewInjector {
    /**
     * Each findRequiredView call fails with the quoted field description if the id is absent, so a
     * layout missing any of these ids stops injection at that view.
     */
    public static void inject(ButterKnife.Finder finder, AdListActivity target, Object source) {
        target.statuBar = (RelativeLayout) finder.findRequiredView(source, R.id.statuBar, "field 'statuBar'");
        target.btnBack = (ImageView) finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
        target.textTitle = (TextView) finder.findRequiredView(source, R.id.text_title, "field 'textTitle'");
        target.topBar = (RelativeLayout) finder.findRequiredView(source, R.id.topBar, "field 'topBar'");
        target.rlTop = (RelativeLayout) finder.findRequiredView(source, R.id.rlTop, "field 'rlTop'");
        target.listView = (ListView) finder.findRequiredView(source, R.id.listView, "field 'listView'");
    }

    /**
     * Clears every reference that inject set.
     */
    public static void reset(AdListActivity target) {
        target.statuBar = null;
        target.btnBack = null;
        target.textTitle = null;
        target.topBar = null;
        target.rlTop = null;
        target.listView = null;
    }
}
