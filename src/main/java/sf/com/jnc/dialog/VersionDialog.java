/*
 * Update prompt that shows release text and starts a download service. ButterKnife binds the
 * buttons, progress bar and texts in onCreate, and both buttons land in onClick. The positive
 * button disables itself, reveals the progress bar and loading text, and starts UpdateService with
 * the download URL and a title. The dialog stays open afterwards, and progressBar1 is public, so
 * outside code can reach it. The negative button either dismisses or hands control to
 * exitListener, depending on showCancel.
 */
package sf.com.jnc.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import sf.com.jnc.service.UpdateService;
import sf.com.sflib.R;

/**
 * Update prompt. When showCancel is false, neither back nor the negative button closes it.
 */
public class VersionDialog extends Dialog {

    private String downLoadUrl;
    private String contentText;
    @InjectView(R.id.btn_positive)
    Button btnPositive;
    @InjectView(R.id.btn_negative)
    Button btnNegative;
    @InjectView(R.id.progressBar1)
    public ProgressBar progressBar1;
    @InjectView(R.id.content)
    TextView content;
    @InjectView(R.id.loadText)
    TextView loadText;
    private Context context;
    boolean showCancel = false;

    public interface ExitListener {
        void exitListener();
    }

    /**
     * Optional, and set after construction. When it is null and showCancel is false, the negative
     * button does nothing.
     */
    public ExitListener exitListener;

    public VersionDialog(Context context, String downLoadUrl, String content, boolean showCancel) {
        super(context, R.style.MyDialogStyle);
        this.downLoadUrl = downLoadUrl;
        this.contentText = content;
        this.showCancel = showCancel;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_version);
        // inject needs the views in place, so it must follow setContentView. content is null until
        // it runs.
        ButterKnife.inject(this);
        content.setText(contentText);
    }

    @OnClick({R.id.btn_negative, R.id.btn_positive})
    @SuppressLint("WrongConstant")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_negative:
                // With showCancel set, negative just closes. Otherwise it only calls exitListener,
                // if set, and the dialog stays up.
                if (showCancel) {
                    this.dismiss();
                } else {
                    if (exitListener!=null) {
                        exitListener.exitListener();
                    }
                }
                break;
            case R.id.btn_positive:
                // Disabling the button keeps a second tap from sending another start request to
                // the service.
                btnPositive.setEnabled(false);
                progressBar1.setVisibility(View.VISIBLE);
                loadText.setVisibility(View.VISIBLE);
                Intent updateIntent = new Intent(context, UpdateService.class);
                // The title travels under "titleId" and the URL under "url". These keys have to
                // match what UpdateService reads.
                updateIntent.putExtra("titleId", "示例应用");
                updateIntent.putExtra("url", downLoadUrl);
                context.startService(updateIntent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For a forced update the back key-down is swallowed, so back never closes this dialog.
        if (!showCancel && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
