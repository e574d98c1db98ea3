/*
 * Text-entry dialog with a title, a hinted field, a cancel button, a close icon and a confirm
 * button. show focuses the field and sends a message that, 200 ms later, asks InputMethodManager
 * to show the soft keyboard for it. Confirm passes the text to the listener only when the text is
 * non-empty, and it does not dismiss, so the caller decides when to close. Cancel notifies the
 * listener and closes. The close icon closes without notifying it.
 */
package sf.com.jnc.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import sf.com.jnc.base.SFDialog;
import sf.com.jnc.listener.EditDialogListener;
import sf.com.sflib.R;

public class EditDialog extends SFDialog {
    TextView titleText;

    ImageView imgClose;

    EditText editText;

    Button btnDismiss;

    Button btnSure;

    String title = "";
    String hint = "";

    /**
     * Built with the default constructor, so it is bound to the looper of the thread that creates
     * the dialog. Every message it receives, whatever its content, just shows the keyboard for
     * editText.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(editText, 0);
        }
    };

    EditDialogListener editDialogListener;

    public EditDialog(@NonNull Context context, String title, String hint, EditDialogListener editDialogListener) {
        super(context);
        this.title = title;
        this.hint = hint;
        this.editDialogListener = editDialogListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit);
        titleText = findViewById(R.id.titleText);
        imgClose = findViewById(R.id.img_close);
        editText = findViewById(R.id.edit_text);
        btnDismiss = findViewById(R.id.btn_dismiss);
        btnSure = findViewById(R.id.btn_sure);

        titleText.setText(title);
        editText.setHint(hint);

        // Only for this exact hint text, a prompt for an actual play count, is the field limited
        // to digits. Any other hint keeps the layout's input type.
        if (hint.equals("请输入广告实际播放次数")){
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialogListener.cancelClick();
                EditDialog.this.dismiss();
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditDialog.this.dismiss();
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is ignored: there is no callback, and the dialog stays open.
                if (!editText.getText().toString().equals("")) {
                    editDialogListener.confirmClick(editText.getText().toString());
                }
            }
        });
    }

    @Override
    public void show() {
        // The views exist only after onCreate, which the first super.show triggers, so editText
        // cannot be touched before this call.
        super.show();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        Message m = Message.obtain();
        handler.sendMessageDelayed(m, 200);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for the back key-down without calling super skips the default back
        // handling, so back does not close this dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
