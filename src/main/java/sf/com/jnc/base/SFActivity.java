/*
 * Base activity with launch helpers, each building an explicit Intent to the given class. The
 * request-code overloads use startActivityForResult, so the reply reaches this activity's
 * onActivityResult. onCreate calls hiddenNav after super.onCreate, so a subclass can override
 * hiddenNav to adjust the window; here it does nothing.
 */
package sf.com.jnc.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

public class SFActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        hiddenNav();
    }

    /**
     * Makes the window pan, rather than resize, so the focused field stays visible when the soft
     * keyboard opens.
     */
    public void setSoftAuto() {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * 跳转其他Activity
     */
    public void pushActivity(Context context, Class activityClass) {
        startActivity(new Intent(context, activityClass));
    }

    /**
     * The bundle travels under the key "bundle". getBundleParams reads the same key, so both must
     * change together.
     */
    public void pushActivity(Context context, Class activityClass, Bundle bundle) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    /**
     * The request code comes back in onActivityResult, which lets the caller tell which launch
     * replied.
     */
    public void pushActivity(Context context, int requestCode, Class activityClass, Bundle bundle) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转其他Activity，并可获取返回值
     */
    public void pushActivity(Context context, int requestCode, Class activityClass) {
        startActivityForResult(new Intent(context, activityClass), requestCode);
    }


    /*Bundle获取*/
    public Bundle getBundleParams() {
        // Returns null when the activity was started without a bundle, as with the overloads that
        // take none.
        return getIntent().getBundleExtra("bundle");
    }

    public void hiddenNav() {
    }

}
