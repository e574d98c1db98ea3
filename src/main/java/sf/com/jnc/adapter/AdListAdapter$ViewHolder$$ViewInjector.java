/*
 * Binds the five row widgets of AdListAdapter.ViewHolder from the row view: the title, time and
 * order-id texts, a linear layout and the root layout that receives the clicks. Each lookup fails
 * with the quoted field name when its id is missing; reset nulls all five.
 */
package sf.com.jnc.adapter;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import sf.com.sflib.R;

public class AdListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AdListAdapter.ViewHolder target, Object source) {
    target.title1 = (TextView) finder.findRequiredView(source, R.id.title1, "field 'title1'");
    target.time = (TextView) finder.findRequiredView(source, R.id.time, "field 'time'");
    target.ll1 = (LinearLayout) finder.findRequiredView(source, R.id.ll1, "field 'll1'");
    target.orderId = (TextView) finder.findRequiredView(source, R.id.orderId, "field 'orderId'");
    target.rootView = (RelativeLayout) finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
  }

  public static void reset(AdListAdapter.ViewHolder target) {
    target.title1 = null;
    target.time = null;
    target.ll1 = null;
    target.orderId = null;
    target.rootView = null;
  }
}
