package sf.com.jnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.OtherSide;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

import sf.com.jnc.activity.MainActivity;
import sf.com.jnc.activity.WaitAVChatActivity;
import sf.com.jnc.dialog.InfoTextDialog;
import sf.com.jnc.dialog.QuestionDialog;
import sf.com.sflib.R;

public class LiveCallTest extends AppTestBase {
    private static final String ORDER = "order-7";
    private static final String INFO = "http://127.0.0.1:18080/h5/info.html";
    private static final String DONE = "http://127.0.0.1:18080/h5/done.html";

    private MainActivity page;
    private String started;

    /** The launcher (SDK init, config), the page, then setUserInfo and startHoldAvChat as the page does. */
    private void hold(String accid) throws Exception {
        OtherSide.reset();
        // the device's default ringtone can be played
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        backEnd.freedAccounts.clear();
        launchHome();
        page = openPage("http://127.0.0.1:18080/h5/live.html");
        while (shadowOf(page).getNextStartedActivity() != null) {
            // the home screen's permission request
        }
        login(accid);
    }

    /** setUserInfo and startHoldAvChat (again when the page queues again). */
    private void login(String accid) throws Exception {
        call(page, "setUserInfo", new JSONObject().put("accid", accid).put("token", "tk").put("orderId", ORDER));
        started = call(page, "startHoldAvChat", new JSONObject().put("infoUrl", INFO).put("compliteUrl", DONE));
        idle(0);
    }

    /** The other side rings; the wait screen the page opens (only one), or null. */
    private WaitAVChatActivity ring(String extra, long chatId) {
        OtherSide.ringIncomingCall("kf1", extra, chatId);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNull(shadowOf(page).getNextStartedActivity());
        return next == null ? null : Robolectric.buildActivity(WaitAVChatActivity.class, next).setup().get();
    }

    private WaitAVChatActivity answered() throws Exception {
        hold("acc1");
        WaitAVChatActivity wait = ring(ORDER, 7);
        wait.findViewById(R.id.btnYes).performClick();
        idle(0);
        return wait;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The JSON bodies the app sent of one type. */
    private static List<JSONObject> sent(int type) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (IMMessage m : OtherSide.sentMessages()) {
            JSONObject o = new JSONObject(m.getContent());
            assertEquals("kf1", m.getSessionId());
            if (o.getInt("type") == type) out.add(o);
        }
        return out;
    }

    private static String row(WaitAVChatActivity wait, int i) {
        ListView list = wait.findViewById(R.id.chatListView);
        JSONObject o = (JSONObject) list.getAdapter().getItem(i);
        return o.optString("user") + ":" + o.optString("content");
    }

    private static Vibrator vibrator() {
        return (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void freed(String accid) {
        waitFor("the account freed", () -> !backEnd.freedAccounts.isEmpty());
        assertEquals(accid, backEnd.freedAccounts.get(0).optString("accid"));
    }

    @Test
    public void startHoldAvChatLogsInOrShowsTheRefusal() throws Exception {
        hold("acc1");
        assertEquals("acc1", OtherSide.loggedInAccount());
        assertEquals("请注意接听来电～", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(page.getFilesDir().getParentFile(), "netEaseVedio").isDirectory()); // the SDK's storage
        hold("");
        assertNull(OtherSide.loggedInAccount());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("错误码【401】"));
    }

    @Test
    public void callForTheOrderOpensTheRingingWaitScreen() throws Exception {
        hold("acc1");
        WaitAVChatActivity wait = ring(ORDER, 7);
        assertTrue(shadowOf(vibrator()).isVibrating());
        assertFalse(wait.isFinishing());
    }

    @Test
    public void noAnswerIn15sHangsUpAndFreesTheAccount() throws Exception {
        hold("acc1");
        WaitAVChatActivity wait = ring(ORDER, 7);
        idle(13000);
        assertFalse(wait.isFinishing());
        idle(2000);
        assertTrue(wait.isFinishing());
        assertFalse(shadowOf(vibrator()).isVibrating());
        assertEquals(List.of(7L), OtherSide.hungUpChatIds());
        assertNull(OtherSide.loggedInAccount());
        freed("acc1");
    }

    @Test
    public void answerStartsTheVideoInfoNoticePositionAndSpeedReports() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5);
        fix.setLongitude(114.1);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ShadowTrafficStats.setTotalRxBytes(1000);
        hold("acc1");
        WaitAVChatActivity wait = ring(ORDER, 7);
        ConnectivityManager cm = (ConnectivityManager) wait.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        wait.findViewById(R.id.btnYes).performClick();
        assertEquals("网络已断开，请连接手机网络后再接听来电", ShadowToast.getTextOfLatestToast());
        assertFalse(OtherSide.frontCamera());
        shadowOf(cm).setActiveNetworkInfo(net);
        wait.findViewById(R.id.btnYes).performClick();
        idle(0);
        assertEquals("\"7\"", answer(page, started));
        assertTrue(OtherSide.frontCamera());
        assertTrue(ShadowDialog.getLatestDialog() instanceof InfoTextDialog);
        assertEquals(INFO, shadowOf((WebView) wait.findViewById(R.id.tabWebView)).getLastLoadedUrl());
        assertTrue(sent(2).get(0).getString("content").startsWith("114.1,22.5,"));
        ShadowTrafficStats.setTotalRxBytes(1000 + 19200);
        idle(1500);
        List<JSONObject> speeds = sent(-1);
        assertEquals(2, speeds.size());
        assertEquals("当前网络较差(0.0KB/s)", speeds.get(0).getString("content"));
        assertEquals(0, speeds.get(0).getInt("netStatus"));
        assertEquals("当前通话正常(12.5KB/s)", speeds.get(1).getString("content"));
        assertEquals(1, speeds.get(1).getInt("netStatus"));
        assertEquals("当前通话正常(12.5KB/s)", ((TextView) wait.findViewById(R.id.netSpeedTextView)).getText().toString());
    }

    @Test
    public void chatTypedReceivedAndQuestionAnswered() throws Exception {
        WaitAVChatActivity wait = answered();
        ((EditText) wait.findViewById(R.id.chatEditText)).setText("到了");
        wait.findViewById(R.id.sendMsgBtn).performClick();
        idle(0);
        assertEquals("到了", sent(0).get(0).getString("content"));
        assertEquals("我:到了", row(wait, 0));
        OtherSide.sendText(new JSONObject().put("type", 0).put("content", "你好").put("orderId", ORDER).toString());
        assertEquals("客服:你好", row(wait, 1));
        OtherSide.sendText(new JSONObject().put("type", 0).put("content", "一").put("orderId", ORDER).toString(),
                new JSONObject().put("type", 0).put("content", "二").put("orderId", ORDER).toString());
        assertEquals("客服:二", row(wait, 3)); // both of one delivery
        OtherSide.sendText(new JSONObject().put("type", 1).put("content", "几桌?").put("orderId", ORDER).toString());
        Dialog q = ShadowDialog.getLatestDialog();
        assertTrue(q instanceof QuestionDialog);
        q.findViewById(R.id.btnYes).performClick();
        idle(0);
        JSONObject reply = sent(1).get(0);
        assertEquals(1, reply.getInt("answer"));
        assertEquals("几桌?／ 【是】", reply.getString("content"));
        assertEquals("我:几桌?／ 【是】", row(wait, 4));
    }

    @Test
    public void cameraSwitchTurnsToTheBackCamera() throws Exception {
        WaitAVChatActivity wait = answered();
        wait.findViewById(R.id.camera_Switch).performClick();
        assertFalse(OtherSide.frontCamera());
    }

    @Test
    public void otherSideHangUpLoadsTheCompletePageAndLogsOut() throws Exception {
        WaitAVChatActivity wait = answered();
        OtherSide.hangUp();
        idle(0);
        assertEquals(DONE, shadowOf(page.webView).getLastLoadedUrl());
        assertTrue(wait.isFinishing());
        assertNull(OtherSide.loggedInAccount());
        freed("acc1");
        int reports = sent(-1).size();
        idle(3000);
        assertEquals(reports, sent(-1).size());
    }

    @Test
    public void droppedConnectionClosesBothScreens() throws Exception {
        WaitAVChatActivity wait = answered();
        OtherSide.dropConnection(1);
        idle(0);
        assertTrue(wait.isFinishing());
        assertTrue(page.isFinishing());
        assertNull(OtherSide.loggedInAccount());
    }

    @Test
    public void declineHangsUp() throws Exception {
        hold("acc1");
        WaitAVChatActivity wait = ring(ORDER, 7);
        wait.findViewById(R.id.btnNo).performClick();
        idle(0);
        assertTrue(wait.isFinishing());
        assertEquals(List.of(7L), OtherSide.hungUpChatIds());
        assertNull(OtherSide.loggedInAccount());
        freed("acc1");
    }

    @Test
    public void loginOutNetEasyAnswersThePage() throws Exception {
        hold("acc1");
        assertEquals("null", ask(page, "loginOutNetEasy", null));
        assertNull(OtherSide.loggedInAccount());
    }

    @Test
    public void checkNetAnswersOfflineAndTheProbe() throws Exception {
        hold("acc1");
        OtherSide.setNetwork(0, 10, 0, 0, 0, 0);
        assertEquals("1", ask(page, "checkNet", null));
        ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("5", ask(page, "checkNet", null));
    }

    @Test
    public void checkNetWeighsDownRttRttAndLoss() throws Exception {
        hold("acc1");
        int[][] probes = {{10, 0, 0, 1}, {11, 0, 0, 2}, {21, 0, 0, 2}, {23, 0, 0, 3}, {40, 0, 0, 3}, {41, 0, 0, 4},
                {0, 1200, 0, 1}, {0, 4800, 0, 3}, {0, 0, 600, 3}, {0, 4800, 600, 4}};
        for (int[] p : probes) {
            OtherSide.setNetwork(9999, p[0], 99, 99, p[1], p[2]);
            assertEquals(p[0] + "/" + p[1] + "/" + p[2], String.valueOf(p[3]), ask(page, "checkNet", null));
        }
    }

    @Test
    public void onlyCallsAndMessagesForTheOrderAreTakenAndOtherCallsRefusedOnce() throws Exception {
        hold("acc1");
        login("acc1");
        assertNull(ring("order-8", 8));
        idle(0);
        assertEquals("电话未接听或对方网络故障，请重新排队", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(8L), OtherSide.hungUpChatIds());
        assertNull(OtherSide.loggedInAccount());
        freed("acc1");
        hold("acc1");
        login("acc1");
        WaitAVChatActivity wait = ring(ORDER, 10);
        wait.findViewById(R.id.btnYes).performClick();
        idle(0);
        assertEquals("0,0,定位失败", sent(2).get(0).getString("content"));
        OtherSide.sendText(new JSONObject().put("type", 0).put("content", "x").put("orderId", "order-8").toString());
        assertEquals(0, ((ListView) wait.findViewById(R.id.chatListView)).getAdapter().getCount());
    }

    @Test
    public void theOtherSideLeavingEndsTheCallOnce() throws Exception {
        WaitAVChatActivity wait = answered();
        int toasts = ShadowToast.shownToastCount();
        OtherSide.leave("kf1", 0);
        OtherSide.leaveChannel();
        OtherSide.hangUp();
        idle(0);
        assertTrue(wait.isFinishing());
        assertEquals(DONE, shadowOf(page.webView).getLastLoadedUrl());
        assertEquals(1, ShadowToast.shownToastCount() - toasts);
        wait = answered();
        OtherSide.leave("kf1", -1);
        assertTrue(wait.isFinishing());
        assertTrue(page.isFinishing());
    }
}
