/*
 * Text-only dialog with two lines and a confirm button. The constructor stores the strings, and
 * onCreate writes them into the dialog_infotext views. Confirming calls the listener's
 * confirmClick with an empty string, then dismisses. There is no close icon, so the button is the
 * dialog's own control for closing.
 */
package sf.com.jnc.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import sf.com.jnc.base.SFDialog;
import sf.com.jnc.listener.EditDialogListener;
import sf.com.sflib.R;

public class InfoTextDialog extends SFDialog {
    ImageView img;
    TextView title1;
    TextView title2;
    Button btnSure;

    String title1Str = "";
    String title2Str = "";

    EditDialogListener editDialogListener;

    public InfoTextDialog(@NonNull Context context, String title1, String title2, boolean isShowSureBtn, EditDialogListener editDialogListener) {
        super(context);
        this.title1Str = title1;
        this.title2Str = title2;
        this.editDialogListener = editDialogListener;
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_infotext);

        title1 = findViewById(R.id.title1);
        title2 = findViewById(R.id.title2);
        btnSure = findViewById(R.id.btn_sure);

        title1.setText(title1Str);
        title2.setText(title2Str);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string is passed because there is no input to report. The listener
                // follows the EditDialogListener contract that the input dialogs use.
                editDialogListener.confirmClick("");
                InfoTextDialog.this.dismiss();
            }
        });
    }
}
