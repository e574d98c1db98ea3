/*
 * An activity that only runs the base SFActivity creation and sets no layout or views.
 */
package sf.com.jnc.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import sf.com.jnc.base.SFActivity;

public class AVChatActivity extends SFActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
