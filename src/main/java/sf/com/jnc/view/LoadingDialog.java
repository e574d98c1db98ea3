/*
 * A waiting dialog that shows the dialog_loading layout and stays up until code dismisses it.
 */
package sf.com.jnc.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import sf.com.jnc.base.SFDialog;
import sf.com.sflib.R;

/**
 * 请求等待中的加载框
 */
public class LoadingDialog extends SFDialog {
    public LoadingDialog(@NonNull Context context) {
        super(context);
        // The back key and taps outside the dialog do not close it.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
    }
}
