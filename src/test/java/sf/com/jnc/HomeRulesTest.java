/*
 * Checks the conditions the home screen (FirstActivity) tests before its entries and update flow
 * go on, plus the small utility classes, under Robolectric against the local back end. The two
 * shadows replace Camera.open and AudioRecord's buffer-size query; @Config on a test switches them
 * on to act as a device with no usable camera or no microphone. Clicks, GPS state and the version
 * check come from HomeTest's helpers, and most results are read from the latest toast or dialog.
 * Tests that change backEnd or ConstValue fields restore some of them in finally blocks.
 */
package sf.com.jnc;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sf.com.jnc.HomeTest.click;
import static sf.com.jnc.HomeTest.gps;
import static sf.com.jnc.HomeTest.versionCheck;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.kymjs.kjframe.KJDB;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import sf.com.jnc.activity.FirstActivity;
import sf.com.jnc.bean.AdBean;
import sf.com.jnc.dialog.VersionDialog;
import sf.com.jnc.listener.HttpListener;
import sf.com.jnc.service.UpdateService;
import sf.com.jnc.util.ConstValue;
import sf.com.jnc.util.CountDownUtil;
import sf.com.jnc.util.GetPicUserByIntent;
import sf.com.jnc.util.HttpUtil;
import sf.com.jnc.util.SFToast;
import sf.com.jnc.util.SafeUtil;
import sf.com.jnc.util.ScreenUtil;
import sf.com.jnc.view.LoadingDialog;
import sf.com.sflib.R;

import wendu.dsbridge.CompletionHandler;

/** The rules the home screen's jobs rest on, and the helpers the code offers. */
public class HomeRulesTest extends AppTestBase {

    /** A device whose camera can't be opened. */
    @Implements(Camera.class)
    public static class NoCamera {
        /**
         * While this shadow is active, every Camera.open throws, and the aty entry answers with
         * the camera-permission toast.
         */
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /** A device without a microphone. */
    @Implements(AudioRecord.class)
    public static class NoMicrophone {
        /**
         * A negative minimum buffer size is how AudioRecord reports an error, and the aty entry
         * then answers with the microphone toast.
         */
        @Implementation
        protected static int native_get_min_buff_size(int rate, int channels, int format) {
            return -1;
        }
    }

    static String toastAfter(FirstActivity home, int id) {
        // Clearing first makes a null result mean the click showed no toast.
        ShadowToast.reset();
        click(home, id);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void versionCheckRules() {
        try {
            // the same and an older version are the latest; 1.10.0 is newer: an optional update's
            // other button closes the dialog, a forced update's leaves the app
            for (String version : new String[]{"1.7.0", "1.6.9"}) {
                backEnd.currentVersion = version;
                ShadowToast.reset();
                launchHome();
                versionCheck();
                assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
            }
            backEnd.currentVersion = "1.10.0";
            for (int must = 0; must < 2; must++) {
                // isMust 1 makes the update forced.
                backEnd.isMust = must;
                FirstActivity home = launchHome();
                Dialog dialog = versionCheck();
                dialog.findViewById(R.id.btn_negative).performClick();
                assertEquals(must == 1, dialog.isShowing());
                assertEquals(must == 1, home.isFinishing());
            }
            backEnd.currentVersion = null; // a reply without the version: no update, no answer
            ShadowToast.reset();
            launchHome();
            // The latest dialog may be the spinner, but it must not be a version dialog.
            assertFalse(versionCheck() instanceof VersionDialog);
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            // Restored so later tests see no update on offer.
            backEnd.currentVersion = "1.7.0";
            backEnd.isMust = 0;
        }
        // a failed check only closes the spinner; a failed download tells the user
        ShadowToast.reset();
        launchHome();
        ConstValue.requestURl = "http://127.0.0.1:1/app/version";
        versionCheck();
        assertNull(ShadowToast.getTextOfLatestToast());
        Intent start = new Intent().putExtra("titleId", "x").putExtra("url", "http://127.0.0.1:1/x.apk");
        // UpdateService is started directly with a title and an APK URL on the refused port.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        // The failure toast arrives later, so the test polls for it.
        waitFor("the toast", () -> "新版本下载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cachedPicturesStayWhileADraftIsStored() throws Exception {
        // A cached picture is written before launch, and the AdBean saved in KJDB counts as a
        // stored draft.
        File picture = HomeTest.cached(HomeTest.pictures());
        KJDB.create(RuntimeEnvironment.getApplication()).save(new AdBean());
        launchHome();
        assertTrue(picture.exists());
    }

    @Test
    public void checkJumpRefusedOrUnansweredAsksToRetry() {
        FirstActivity home = launchHome();
        for (int i = 0; i < 2; i++) {
            if (i == 0) {
                // First pass: the back end no longer knows the JNCEXPRESS code, so checkJump is
                // refused.
                backEnd.sysCodes.remove("JNCEXPRESS");
            } else {
                // Second pass: the config URL points at a refused port, so checkJump gets no
                // answer.
                ConstValue.paramConfigByCode = "http://127.0.0.1:1/app/paramConfigByCode";
            }
            try {
                ShadowToast.reset();
                click(home, R.id.city);
                Dialog loading = ShadowDialog.getLatestDialog();
                // The spinner closing marks the end of the check.
                waitFor("the answer", () -> !loading.isShowing());
            } finally {
                backEnd.sysCodes.add("JNCEXPRESS");
            }
            assertEquals("网络不佳，请重新尝试", ShadowToast.getTextOfLatestToast());
            // Both failures end with the retry toast, and page2 stays hidden.
            assertFalse(HomeTest.shown(home, R.id.page2));
        }
    }

    @Test
    @Config(shadows = NoCamera.class)
    public void cityAndActivityStopAtGpsAndCamera() {
        FirstActivity home = launchHome();
        // With GPS off, both entries stop before anything else.
        gps(false);
        assertEquals("GPS未开启，请先开启", toastAfter(home, R.id.city));
        assertEquals("GPS未开启，请先开启", toastAfter(home, R.id.aty));
        gps(true);
        assertEquals("请先开启相机权限", toastAfter(home, R.id.aty));
        // No loading dialog means the entry stopped before any request was made.
        assertFalse(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
    }

    @Test
    @Config(shadows = NoMicrophone.class)
    public void activityStopsWithoutMicrophone() {
        FirstActivity home = launchHome();
        assertEquals("请先开启麦克风权限", toastAfter(home, R.id.aty));
        assertFalse(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
    }

    @Test
    public void httpCallbacksMapAnswers() {
        final List<String> got = new ArrayList<>();
        HttpListener listener = new HttpListener() {
            public void onSuccess(JSONObject result, String msg) {
                got.add("ok " + result);
            }

            public void onFail(String result) {
                got.add("fail " + result);
            }

            public void onError(String result) {
                got.add("error " + result);
            }
        };
        Context app = RuntimeEnvironment.getApplication();
        HttpUtil http = HttpUtil.getInstance();
        // getCall maps a non-JSON body to onFail, a JSON body to onSuccess with the parsed object,
        // and an HTTP failure to onError as message[code], e.g. Not Found[404].
        http.getCall(app, listener).onSuccess("<html>");
        http.getCall(app, listener).onSuccess("{\"a\":1}");
        http.getCall(app, listener).onFailure(404, "Not Found");
        // getCallSign maps success false to onFail with msg, data that fails to decrypt to a
        // decrypt-failure message, a non-JSON body to a JSON-failure message and a transport
        // failure to a network-error message, all through onFail.
        http.getCallSign(app, listener).onSuccess("{\"success\":false,\"msg\":\"no\"}");
        http.getCallSign(app, listener).onSuccess("{\"success\":true,\"data\":\"bm90IGVuY3J5cHRlZA==\"}");
        http.getCallSign(app, listener).onSuccess("<html>");
        http.getCallSign(app, listener).onFailure(-1, "Connection refused");
        assertEquals(Arrays.asList("fail json数据初始化失败，请重新尝试", "ok {\"a\":1}", "error Not Found[404]", "fail no", "fail 数据异常解密失败，请重新尝试",
                "fail json数据初始化失败，请重新尝试", "fail 网络错误"), got);
    }

    @Test
    public void helpers() {
        Context app = RuntimeEnvironment.getApplication();
        // The digest of an empty byte array.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", SafeUtil.encryptionMD5(new byte[0]));
        // Gives the package one fixed signature, so the signature digest below is predictable.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("abcd")};
        assertEquals("7838496fd0586421bbb500bb6f472f13", new SafeUtil().getSignMd5Str(launchHome()));

        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "7.jpg");
        Uri media = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        GetPicUserByIntent pic = new GetPicUserByIntent();
        // A MediaStore image URI resolves to a file path under Pictures.
        assertTrue(pic.getPic(new Intent().setData(media), app).matches(".*/Pictures/7.*\\.jpg"));
        // A file URI resolves to its own path.
        assertEquals("/sdcard/a.jpg", pic.getPic(new Intent().setData(Uri.parse("file:///sdcard/a.jpg")), app));
        String downloads = "com.android.providers.downloads.documents";
        ProviderInfo provider = new ProviderInfo();
        provider.authority = downloads;
        provider.packageName = "com.android.providers.downloads";
        provider.name = "DownloadStorageProvider";
        shadowOf(app.getPackageManager()).addOrUpdateProvider(provider);
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(new ComponentName(provider.packageName, provider.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        // A downloads-document URI with an msf: id resolves to null.
        assertNull(pic.getPic(new Intent().setData(DocumentsContract.buildDocumentUri(downloads, "msf:31")), app));

        SFToast.showMessage(app, "short");
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        SFToast.showMessageLong(app, "long");
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertEquals("long", ShadowToast.getTextOfLatestToast());

        ScreenUtil.screenOn(app);
        // screenOn acquires a wake lock once, and it is no longer held when the call returns.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertEquals(1, shadowOf(lock).getTimesHeld());
        assertFalse(lock.isHeld());

        // 3 s ends about 2 s on (the first tick is at once); stop only keeps the callback from running
        List<String> done = new ArrayList<>();
        CountDownUtil stopped = new CountDownUtil();
        new CountDownUtil().startCountDown(3, done(done, "counting"));
        stopped.startCountDown(3, done(done, "stopped"));
        // The stopped timer keeps ticking but never calls its handler.
        stopped.stop();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        // At 1.9 s neither handler has run.
        assertTrue(done.isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        // By 2.1 s only the timer that was not stopped has completed.
        assertEquals(Arrays.asList("counting"), done);
    }

    /**
     * The handler records its name only on complete(Object); the other two methods do nothing.
     */
    static CompletionHandler done(final List<String> done, final String name) {
        return new CompletionHandler() {
            public void complete(Object retValue) {
                done.add(name);
            }

            public void complete() {
            }

            public void setProgressData(Object value) {
            }
        };
    }
}
