package sf.com.jnc.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

public class SFToast {
    @SuppressLint("WrongConstant")
    public static void showMessage(Context context, String s) {
        // 0 and 1 are the Toast.LENGTH_SHORT and LENGTH_LONG values; raw ints need the lint
        // suppression.
        Toast.makeText(context, s, 0).show();
    }

    @SuppressLint("WrongConstant")
    public static void showMessageLong(Context context, String s) {
        Toast.makeText(context, s, 1).show();
    }
}
