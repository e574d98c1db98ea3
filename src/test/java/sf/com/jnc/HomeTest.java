package sf.com.jnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sf.com.jnc.activity.FirstActivity;
import sf.com.jnc.activity.MainActivity;
import sf.com.jnc.util.ConstValue;
import sf.com.sflib.R;

public class HomeTest extends AppTestBase {

    @Test
    public void launcherOpensHomeWithVersionAndConfig() {
        FirstActivity home = launchHome();
        assertEquals("当前版本：v1.7.0", ((TextView) home.findViewById(R.id.versionText)).getText().toString());
        assertTrue(ConstValue.paramConfigByCode.endsWith("/app/paramConfigByCode"));
    }

    @Test
    public void pageStoresAndReadsBackAValue() throws Exception {
        MainActivity page = openPage("http://127.0.0.1:18080/h5/express/collection.html");
        assertEquals("\"1\"", ask(page, "setStorage", new JSONObject().put("key", "k").put("data", "v")));
        assertEquals("\"v\"", ask(page, "getStorage", new JSONObject().put("key", "k")));
    }
}
