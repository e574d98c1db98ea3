/*
 * Shows a toast with the given text on the given context, using the short or long duration; each
 * call creates a new Toast.
 */
package sf.com.jnc.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

public class SFToast {
    @SuppressLint("WrongConstant")
    public static void showMessage(Context context, String s) {
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("WrongConstant")
    public static void showMessageLong(Context context, String s) {
        Toast.makeText(context, s, Toast.LENGTH_LONG).show();
    }
}
