/*
 * Binds each view field of an AdActivity to the view with the matching resource id in a source,
 * and later clears those fields again. Both methods are static and keep no state of their own:
 * inject writes the fields, and reset sets the same fields back to null. inject has to run after
 * the layout holding these ids has been set on the source. Otherwise ButterKnife's Finder cannot
 * find the views.
 */
package sf.com.jnc.activity;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import sf.com.sflib.R;

/**
 * Holds the binding and unbinding for one target class. ButterKnife.inject on an AdActivity leads
 * here, and AdActivity.onCreate calls ButterKnife.inject(this) right after setContentView.
 */
public class AdActivity$$ViewInjector {
  /**
   * Looks up each id in source through the finder and casts the view to the field's declared type.
   * findRequiredView fails with the quoted field description when an id is missing. A view of
   * another type makes the cast throw a ClassCastException. So a layout change that renames an id
   * or swaps a widget type breaks this at bind time, not later.
   */
  public static void inject(ButterKnife.Finder finder, final sf.com.jnc.activity.AdActivity target, Object source) {
    target.statuBar = (RelativeLayout) finder.findRequiredView(source, R.id.statuBar, "field 'statuBar'");
    target.btnBack = (ImageView) finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.textTitle = (TextView) finder.findRequiredView(source, R.id.text_title, "field 'textTitle'");
    target.topBar = (RelativeLayout) finder.findRequiredView(source, R.id.topBar, "field 'topBar'");
    target.rlTop = (RelativeLayout) finder.findRequiredView(source, R.id.rlTop, "field 'rlTop'");
    target.textYundanbianhao = (TextView) finder.findRequiredView(source, R.id.text_yundanbianhao, "field 'textYundanbianhao'");
    target.orderIdEt = (EditText) finder.findRequiredView(source, R.id.orderIdEt, "field 'orderIdEt'");
    target.scannRl = (RelativeLayout) finder.findRequiredView(source, R.id.scannRl, "field 'scannRl'");
    target.evmListView = (ListView) finder.findRequiredView(source, R.id.evmListView, "field 'evmListView'");
    target.smallPicTitle1 = (TextView) finder.findRequiredView(source, R.id.smallPic_title1, "field 'smallPicTitle1'");
    target.countdownView = (LinearLayout) finder.findRequiredView(source, R.id.countdownView, "field 'countdownView'");
    target.smallPicTitle2 = (TextView) finder.findRequiredView(source, R.id.smallPic_title2, "field 'smallPicTitle2'");
    target.picGirdView = (GridView) finder.findRequiredView(source, R.id.picGirdView, "field 'picGirdView'");
    target.remind = (LinearLayout) finder.findRequiredView(source, R.id.remind, "field 'remind'");
    target.notFull = (RelativeLayout) finder.findRequiredView(source, R.id.notFull, "field 'notFull'");
    target.chooseType = (TextView) finder.findRequiredView(source, R.id.chooseType, "field 'chooseType'");
    target.chooseReson = (TextView) finder.findRequiredView(source, R.id.chooseReson, "field 'chooseReson'");
    target.smallLL = (LinearLayout) finder.findRequiredView(source, R.id.smallLL, "field 'smallLL'");
    target.textView = (TextView) finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.btnSubmit = (TextView) finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit'");
    target.idOp = (TextView) finder.findRequiredView(source, R.id.idOp, "field 'idOp'");
    target.countTextView = (TextView) finder.findRequiredView(source, R.id.countTextView, "field 'countTextView'");
  }

  /**
   * Nulls every field that inject assigned, so the activity no longer holds on to its views. Any
   * field added to inject has to be added here too.
   */
  public static void reset(sf.com.jnc.activity.AdActivity target) {
    target.statuBar = null;
    target.btnBack = null;
    target.textTitle = null;
    target.topBar = null;
    target.rlTop = null;
    target.textYundanbianhao = null;
    target.orderIdEt = null;
    target.scannRl = null;
    target.evmListView = null;
    target.smallPicTitle1 = null;
    target.countdownView = null;
    target.smallPicTitle2 = null;
    target.picGirdView = null;
    target.remind = null;
    target.notFull = null;
    target.chooseType = null;
    target.chooseReson = null;
    target.smallLL = null;
    target.textView = null;
    target.btnSubmit = null;
    target.idOp = null;
    target.countTextView = null;
  }
}
