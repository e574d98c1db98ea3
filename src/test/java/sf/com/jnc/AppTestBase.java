package sf.com.jnc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import backend.BackEnd;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sf.com.jnc.activity.FirstActivity;
import sf.com.jnc.activity.SplashActivity;

/**
 * Starts the back-end stand-in once for the whole run and opens screens as the user reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static BackEnd backEnd;

    @Before
    public void startBackEnd() throws IOException {
        if (backEnd == null) {
            backEnd = BackEnd.start(BackEnd.PORT);
        }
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
}
