/*
 * Binds the five row widgets of Ad1Adapter.ViewHolder from a row view, and clears them again.
 * inject looks up each id through the finder, which fails with the quoted field name when a view
 * is absent, so the row layout must contain all five ids. reset sets every field back to null.
 */
package sf.com.jnc.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import sf.com.sflib.R;

public class Ad1Adapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final Ad1Adapter.ViewHolder target, Object source) {
    target.title1 = (TextView) finder.findRequiredView(source, R.id.title1, "field 'title1'");
    target.title2 = (TextView) finder.findRequiredView(source, R.id.title2, "field 'title2'");
    target.shiliPic = (ImageView) finder.findRequiredView(source, R.id.shili_pic, "field 'shiliPic'");
    target.showImg = (ImageView) finder.findRequiredView(source, R.id.showImg, "field 'showImg'");
    target.btnDelete = (ImageView) finder.findRequiredView(source, R.id.btn_delete, "field 'btnDelete'");
  }

  public static void reset(Ad1Adapter.ViewHolder target) {
    target.title1 = null;
    target.title2 = null;
    target.shiliPic = null;
    target.showImg = null;
    target.btnDelete = null;
  }
}
