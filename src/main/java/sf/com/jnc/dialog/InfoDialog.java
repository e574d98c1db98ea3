/*
 * Message dialog that shows an image resource above two lines of text, with a close icon and an
 * optional confirm button. The constructor only stores values, and onCreate binds them to the
 * dialog_info views. When isShowSureBtn is false, the confirm button is hidden with GONE, so it
 * takes no space. When shown, the button calls the listener's confirmClick with an empty string,
 * since there is no input, and then dismisses. The close icon dismisses without notifying the
 * listener.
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

public class InfoDialog extends SFDialog {
    ImageView imgClose;
    ImageView img;
    TextView title1;
    TextView title2;
    Button btnSure;

    String title1Str = "";
    String title2Str = "";
    /**
     * -1 is only the field's initial value. The constructor always overwrites it, and onCreate
     * passes the stored value straight to setImageResource.
     */
    int imgRes = -1;
    boolean isShowSureBtn = false;

    EditDialogListener editDialogListener;

    public InfoDialog(@NonNull Context context, int imgRes, String title1, String title2, boolean isShowSureBtn, EditDialogListener editDialogListener) {
        super(context);
        this.title1Str = title1;
        this.title2Str = title2;
        this.imgRes = imgRes;
        this.isShowSureBtn = isShowSureBtn;
        this.editDialogListener = editDialogListener;
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_info);

        imgClose = findViewById(R.id.img_close);
        img = findViewById(R.id.img);
        title1 = findViewById(R.id.title1);
        title2 = findViewById(R.id.title2);
        btnSure = findViewById(R.id.btn_sure);

        title1.setText(title1Str);
        title2.setText(title2Str);
        img.setImageResource(imgRes);

        if (!isShowSureBtn) {
            btnSure.setVisibility(View.GONE);
        }

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoDialog.this.dismiss();
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialogListener.confirmClick("");
                InfoDialog.this.dismiss();
            }
        });
    }
}
