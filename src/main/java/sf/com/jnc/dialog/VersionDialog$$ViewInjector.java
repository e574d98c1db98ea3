/*
 * Binds VersionDialog's annotated views for ButterKnife. inject looks up each id in source through
 * the finder, casts the view into the matching field of target, and gives both buttons a click
 * listener that forwards to target.onClick. reset nulls the same five fields. findRequiredView
 * fails with an error naming the field when an id is missing, so the dialog's content view must be
 * set before inject runs.
 */
package sf.com.jnc.dialog;

import android.view.View;

import butterknife.ButterKnife;

import sf.com.sflib.R;

public class VersionDialog$$ViewInjector {
    /**
     * source is the object searched for views. For VersionDialog it is the dialog itself, passed
     * by ButterKnife.inject(this).
     */
    public static void inject(ButterKnife.Finder finder, final sf.com.jnc.dialog.VersionDialog target, Object source) {
        View view;
        // The description string only feeds the error message raised when the view is absent.
        view = finder.findRequiredView(source, R.id.btn_positive, "field 'btnPositive' and method 'onClick'");
        target.btnPositive = (android.widget.Button) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View v
                    ) {
                        target.onClick(v);
                    }
                }

        );
        view = finder.findRequiredView(source, R.id.btn_negative, "field 'btnNegative' and method 'onClick'");
        target.btnNegative = (android.widget.Button) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View v
                    ) {
                        target.onClick(v);
                    }
                }

        );
        view = finder.findRequiredView(source, R.id.progressBar1, "field 'progressBar1'");
        target.progressBar1 = (android.widget.ProgressBar) view;
        view = finder.findRequiredView(source, R.id.content, "field 'content'");
        target.content = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.loadText, "field 'loadText'");
        target.loadText = (android.widget.TextView) view;
    }

    /**
     * Drops the view references. The click listeners set in inject stay attached to the views
     * themselves.
     */
    public static void reset(sf.com.jnc.dialog.VersionDialog target) {
        target.btnPositive = null;
        target.btnNegative = null;
        target.progressBar1 = null;
        target.content = null;
        target.loadText = null;
    }
}
