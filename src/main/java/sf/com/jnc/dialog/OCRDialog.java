/*
 * Shows the dialog_ocr layout and nothing else. A click on the lll view inside it dismisses the
 * dialog, and nothing is reported to the caller.
 */
package sf.com.jnc.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import sf.com.jnc.base.SFDialog;
import sf.com.sflib.R;

public class OCRDialog extends SFDialog {
    public OCRDialog(@NonNull Context context) {
        super(context);
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ocr);

        // The click target is looked up right after setContentView, so lll has to be present in
        // dialog_ocr.
        findViewById(R.id.lll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
