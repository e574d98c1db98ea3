/*
 * Binds the study view from the given source into FirstActivity.study through ButterKnife's
 * finder, which fails if the view is absent; reset sets that field back to null.
 */
package sf.com.jnc.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import sf.com.sflib.R;

public class FirstActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FirstActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.study, "field 'study'");
    target.study = (TextView) view;
  }

  public static void reset(FirstActivity target) {
    target.study = null;
  }
}
