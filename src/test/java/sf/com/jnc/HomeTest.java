package sf.com.jnc;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import sf.com.jnc.activity.FirstActivity;
import sf.com.jnc.activity.MainActivity;
import sf.com.jnc.activity.VideoPlayerActivity;
import sf.com.jnc.dialog.VersionDialog;
import sf.com.jnc.service.UpdateService;
import sf.com.jnc.util.ConstValue;
import sf.com.jnc.util.CosAccount;
import sf.com.jnc.view.LoadingDialog;
import sf.com.sflib.R;

/** The home screen's jobs, from the launcher as the user reaches them. */
public class HomeTest extends AppTestBase {

    static void click(FirstActivity home, int id) {
        home.findViewById(id).performClick();
    }

    static void gps(boolean on) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    static boolean shown(FirstActivity home, int id) {
        return home.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Checks that the home screen opened MainActivity on url. */
    static void opened(FirstActivity home, String url) {
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(url, ConstValue.jumpURL);
    }

    /** Right after start: the version check one second later; returns the dialog shown last. */
    static Dialog versionCheck() {
        Dialog spinner = ShadowDialog.getLatestDialog();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the version check", () -> !spinner.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static File cached(File dir) throws Exception {
        File f = new File(dir, "a.jpg");
        assertTrue(dir.mkdirs() && f.createNewFile());
        return f;
    }

    static File pictures() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");
    }

    @Test
    public void launcherOpensHomeWithVersionAndConfig() throws Exception {
        File[] cached = {cached(pictures()), cached(new File(Environment.getExternalStorageDirectory(), "jnc_sf_img"))};
        gps(false);
        FirstActivity home = launchHome();
        assertEquals("当前版本：v1.7.0", ((TextView) home.findViewById(R.id.versionText)).getText().toString());
        assertTrue(ConstValue.paramConfigByCode.endsWith("/app/paramConfigByCode"));
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        assertEquals("GPS未开启，请先开启", ShadowToast.getTextOfLatestToast());
        assertFalse(cached[0].exists() || cached[1].exists());
    }

    @Test
    public void newerVersionDownloadsAndAsksForInstall() {
        backEnd.currentVersion = "1.8.0";
        try {
            FirstActivity home = launchHome();
            VersionDialog dialog = (VersionDialog) versionCheck();
            List<Integer> behind = new ArrayList<>();
            home.registerReceiver(new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    behind.add(intent.getIntExtra("progress", 0) - dialog.progressBar1.getProgress());
                }
            }, new IntentFilter(FirstActivity.ACTION_UPDATEUI));
            dialog.findViewById(R.id.btn_positive).performClick();
            Intent start = shadowOf(home).getNextStartedService();
            assertEquals("http://127.0.0.1:18080/app/download/sflib-1.8.0.apk", start.getStringExtra("url"));
            UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
            waitFor("the download", () -> !dialog.isShowing());
            assertEquals(100, dialog.progressBar1.getProgress());
            assertEquals(Collections.nCopies(behind.size(), 0), behind);
            assertTrue(behind.size() > 2);
            waitFor("the service to stop", () -> shadowOf(service).isStoppedBySelf());
            Intent install = shadowOf(service).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(200 * 1024, new File(service.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "示例应用.apk").length());
        } finally {
            backEnd.currentVersion = "1.7.0";
        }
    }

    @Test
    public void headerLongPressEditsTheFiveUrls() {
        FirstActivity home = launchHome();
        home.findViewById(R.id.rlHead).performLongClick();
        int[] fields = {R.id.huodongEt, R.id.shouEt, R.id.faEt, R.id.huishouEt, R.id.drankEt};
        String[] urls = {ConstValue.urlParty, ConstValue.urlCity1, ConstValue.urlCity2, ConstValue.urlRecovery, ConstValue.urlDrank};
        for (int i = 0; i < fields.length; i++) {
            EditText field = home.findViewById(fields[i]);
            assertEquals(urls[i], field.getText().toString());
            field.setText(urls[i] = "http://127.0.0.1:18080/edited/" + i);
        }
        click(home, R.id.submit);
        assertFalse(shown(home, R.id.beatLayout));
        assertArrayEquals(urls, new String[]{ConstValue.urlParty, ConstValue.urlCity1, ConstValue.urlCity2, ConstValue.urlRecovery, ConstValue.urlDrank});
    }

    @Test
    public void studyPlaysTheChosenTutorial() {
        FirstActivity home = launchHome();
        String[] urls = {"https://videos.example/video/banquet.mp4", "", "https://videos.example/video/advertisement.mp4"};
        Intent intent = null;
        for (int i = 0; i < urls.length; i++) {
            click(home, R.id.study);
            ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, i, i);
            intent = shadowOf(home).getNextStartedActivity();
            assertEquals(urls[i], intent.getStringExtra("uri"));
        }
        VideoView video = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get().findViewById(R.id.videoView);
        assertEquals(urls[2], shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void cityFetchesStorageSettingsThenOpensExpressPages() {
        FirstActivity home = launchHome();
        int[] entries = {R.id.city1, R.id.city2, R.id.btn_report};
        String[] urls = {ConstValue.urlCity1, ConstValue.urlCity2, ConstValue.urlCityReport};
        for (int i = 0; i < entries.length; i++) {
            CosAccount.ossAccessKeyId = "";
            click(home, R.id.city);
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading instanceof LoadingDialog && loading.isShowing());
            waitFor("page2", () -> shown(home, R.id.page2));
            assertFalse(loading.isShowing());
            assertEquals("jncexpress-key", CosAccount.ossAccessKeyId);
            click(home, entries[i]);
            opened(home, urls[i]);
            assertEquals(i == 1, ConstValue.isSend);
            assertFalse(shown(home, R.id.page2));
        }
    }

    @Test
    public void activityFetchesStorageSettingsThenOpensItsPage() {
        FirstActivity home = launchHome();
        CosAccount.ossAccessKeyId = "";
        click(home, R.id.aty);
        waitFor("the page", () -> shadowOf(home).peekNextStartedActivity().getComponent() != null);
        assertEquals("awsobs-key", CosAccount.ossAccessKeyId);
        opened(home, "http://127.0.0.1:18080/h5/activity/index.html");
    }

    @Test
    public void recoveryAndDrankOpenTheirPages() {
        FirstActivity home = launchHome();
        click(home, R.id.recoveryRl);
        opened(home, "http://127.0.0.1:18080/h5/recovery/index.html");
        click(home, R.id.drankRl);
        opened(home, "http://127.0.0.1:18080/h5/drank/index.html");
    }

    @Test
    public void backClosesPage2ThenTwiceLeaves() {
        FirstActivity home = launchHome();
        click(home, R.id.city);
        waitFor("page2", () -> shown(home, R.id.page2));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.dispatchKeyEvent(back);
        assertFalse(shown(home, R.id.page2) || shown(home, R.id.back_btn));
        assertNull(ShadowToast.getTextOfLatestToast());
        home.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(back);
        assertTrue(home.isFinishing());
    }
}
