package sf.com.jnc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import backend.BackEnd;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import sf.com.jnc.activity.FirstActivity;
import sf.com.jnc.activity.MainActivity;
import sf.com.jnc.activity.SplashActivity;
import sf.com.jnc.util.ConstValue;

import wendu.dsbridge.DWebView;

/**
 * Starts the back-end stand-in once for the whole run and opens screens as the user reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static BackEnd backEnd;

    /**
     * Also lays out storage as on a device: Pictures inside external storage (FileProvider's
     * external-path), with FileProvider's static roots cleared, as each test has its own folder.
     */
    @Before
    public void startBackEnd() throws Exception {
        if (backEnd == null) {
            backEnd = BackEnd.start(BackEnd.PORT);
        }
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs the main looper until the condition holds; background work posts its answers to it. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The launcher, followed to the home screen it opens. */
    protected static FirstActivity launchHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent home = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(FirstActivity.class, home).setup().get();
    }

    /** The H5 container on a page, as the home screen's entries open it. */
    protected static MainActivity openPage(String url) {
        ConstValue.jumpURL = url;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static int callbacks;

    /**
     * Calls a bridge method as the page does (data: a JSONObject, a String or null) and returns the
     * name of the page callback that will receive the answer.
     */
    protected static String call(MainActivity page, String method, Object data) {
        String cb = "cb" + (++callbacks);
        try {
            DWebView.Bridge bridge = (DWebView.Bridge) shadowOf(page.webView).getJavascriptInterface("_dsbridge");
            bridge.call(method, new JSONObject().put("data", data == null ? JSONObject.NULL : data).put("_dscbstub", cb).toString());
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return cb;
    }

    /** Waits for the page callback cb to be called and returns the JSON text it received. */
    protected static String answer(MainActivity page, String cb) {
        String head = "window." + cb + "&&window." + cb + "(";
        waitFor("the answer to " + cb, () -> {
            String js = shadowOf(page.webView).getLastEvaluatedJavascript();
            return js != null && js.startsWith(head);
        });
        String js = shadowOf(page.webView).getLastEvaluatedJavascript();
        return js.substring(head.length(), js.lastIndexOf(");"));
    }

    /** A bridge call and its answer. */
    protected static String ask(MainActivity page, String method, Object data) {
        return answer(page, call(page, method, data));
    }
}
