/*
 * Yes/no question dialog using the MyDialogStyle theme. The three-argument constructor stores the
 * question and a listener. onCreate writes the question into text_quest and routes both buttons to
 * this class's onClick, which reports true for btnYes and false for btnNo. The single-argument
 * constructor sets neither, so no question is shown and the buttons only dismiss.
 */
package sf.com.jnc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import sf.com.jnc.listener.DialogOpListener;
import sf.com.sflib.R;

public class QuestionDialog extends Dialog implements View.OnClickListener {
  private  String questionStr;
    private TextView text_quest;
    private TextView btnYes;
    private TextView btnNo;
    private DialogOpListener dialogOpListener;
    public QuestionDialog(@NonNull Context context, String str, DialogOpListener dialogOpListener) {
        super(context, R.style.MyDialogStyle);
        this.questionStr = str;
        this.dialogOpListener = dialogOpListener;
    }
    /**
     * Without a listener, the null checks in onClick keep both buttons working as plain close
     * buttons.
     */
    public QuestionDialog(Context context) {
        super(context, R.style.MyDialogStyle);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_question);
        text_quest = findViewById(R.id.text_quest);
        btnNo = findViewById(R.id.btnNo);
        btnYes = findViewById(R.id.btnYes);
        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);
        text_quest.setText(questionStr);
    }
    @Override
    public void onClick(View v) {
        // Each branch reports, when a listener was given, before dismissing, so the listener runs
        // while the dialog is still showing.
        switch (v.getId()) {
            // Only these two ids are handled. A click from any other view falls through the switch
            // with no effect.
            case R.id.btnNo:
                if (dialogOpListener != null) dialogOpListener.onClick(false);
                this.dismiss();
                break;
            case R.id.btnYes:
                if (dialogOpListener != null) dialogOpListener.onClick(true);
                this.dismiss();
                break;
        }
    }
}
