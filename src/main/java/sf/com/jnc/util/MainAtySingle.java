/*
 * Holds one shared Activity reference, set and read by other code through the lazily created
 * singleton.
 */
package sf.com.jnc.util;

import android.app.Activity;

public class MainAtySingle {
    public static MainAtySingle instance;

    public static MainAtySingle getInstance(){
        if (instance==null){
            instance=new MainAtySingle();
        }
        return instance;
    }

    public Activity mainAty=null;

}
