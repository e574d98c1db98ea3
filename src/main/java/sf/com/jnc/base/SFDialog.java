/*
 * Dialog base that applies the MyDialogStyle theme, so its subclasses share one look.
 */
package sf.com.jnc.base;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import sf.com.sflib.R;

public class SFDialog extends Dialog {
    public SFDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyle);
    }
}
