/*
 * Binds the two row widgets of Ad2Adapter.ViewHolder by id, failing with the quoted field name if
 * either is missing from the row layout; reset nulls both again.
 */
package sf.com.jnc.adapter;

import android.widget.ImageView;

import butterknife.ButterKnife;

import sf.com.sflib.R;

public class Ad2Adapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final Ad2Adapter.ViewHolder target, Object source) {
    target.showImg = (ImageView) finder.findRequiredView(source, R.id.showImg, "field 'showImg'");
    target.btnDelete = (ImageView) finder.findRequiredView(source, R.id.btn_delete, "field 'btnDelete'");
  }

  public static void reset(Ad2Adapter.ViewHolder target) {
    target.showImg = null;
    target.btnDelete = null;
  }
}
