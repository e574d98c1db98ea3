package sf.com.jnc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static sf.com.jnc.AdSurveyTest.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import sf.com.jnc.activity.AdActivity;
import sf.com.jnc.activity.MyCameraActivity;
import sf.com.jnc.util.CosAccount;
import sf.com.sflib.R;

/** The rules under the ad survey: the 10-minute wait, checkOrder's branches, the caps, submit errors. */
public class AdRulesTest extends AppTestBase {

    @Before
    public void device() throws Exception {
        // Uses the same GPS fix as AdSurveyTest, so photos carry a location.
        phone();
    }

    /**
     * Opens a new survey from the home screen and picks the type by its list text.
     */
    static AdActivity ofType(String type) {
        AdActivity ad = openAd();
        ad.findViewById(R.id.chooseType).performClick();
        choose(type);
        return ad;
    }

    /** Moves the first small photo's time back, as if ms had passed since. */
    static long back(AdActivity ad, long ms) throws Exception {
        // Reads the private field by reflection, so renaming startTime in AdActivity breaks these
        // tests.
        Field start = AdActivity.class.getDeclaredField("startTime");
        start.setAccessible(true);
        start.setLong(ad, start.getLong(ad) - ms);
        // Returns the time before the shift. With ms 0 this is the current startTime, which the
        // first test takes as the first photo's time.
        return start.getLong(ad) + ms;
    }

    static void reason(AdActivity ad, String reason, String text) {
        ad.findViewById(R.id.chooseReson).performClick();
        choose(reason);
        // A null text skips the follow-up input dialog, for reasons that open none.
        if (text != null) {
            edit(text);
        }
    }

    static String text(AdActivity ad, int id) {
        return ((TextView) ad.findViewById(id)).getText().toString();
    }

    @Test
    public void typeOneWaitsTenMinutesAndNeedsAReasonBelowEightPhotos() throws Exception {
        AdActivity ad = ofType("正常播放");
        submit(ad);
        // The waybill check runs before any photo check.
        assertEquals("请输入运单号", toast());
        type(ad, "SF5001");
        submit(ad);
        assertEquals("照片未满8张，请选择原因", toast());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.notFull).getVisibility());

        shoot(ad, tile(ad, R.id.picGirdView, 0), 140);
        long first = back(ad, 0);
        assertEquals(View.VISIBLE, ad.findViewById(R.id.countdownView).getVisibility());
        // The countdown label shows the moment ten minutes after the first photo, formatted by
        // getTime2.
        assertEquals(ad.getTime2(first + 10 * 60 * 1000) + "过后才可提交", text(ad, R.id.countTextView));
        submit(ad);
        assertEquals("未达到拍摄时长(剩余10分钟)", toast());
        // After 3 min 40 s, 6 min 20 s are left and the toast shows 7, so partial minutes round
        // up. After a further 6 min 20 s the full ten minutes have passed, and the reason check
        // runs instead.
        back(ad, 3 * 60 * 1000 + 40 * 1000);
        submit(ad);
        assertEquals("未达到拍摄时长(剩余7分钟)", toast());
        back(ad, 6 * 60 * 1000 + 20 * 1000);
        submit(ad);
        assertEquals("照片未满8张，请选择原因", toast());

        reason(ad, "其他原因", "屏幕黑了");
        // A remark shorter than five characters is rejected; the longer text is accepted and
        // becomes the reason label.
        assertEquals("请输入至少5个字", toast());
        edit("广告机一直黑屏");
        assertEquals("广告机一直黑屏", text(ad, R.id.chooseReson));
        shoot(ad, tile(ad, R.id.picGirdView, 1), 141); // a new photo asks for the remark again
        submit(ad);
        assertEquals("请输入未满8张图片的备注原因", toast());

        reason(ad, "中途接电话遗漏", "五次"); // the first reason asks for the play count
        // The play count must be numeric: "五次" is rejected and "5" is accepted.
        assertEquals("请输入正确的播放次数", toast());
        edit("5");
        submit(ad);
        assertEquals("请完成照片拍摄", toast()); // the fixed slot is empty
        shoot(ad, tile(ad, R.id.evmListView, 0), 142);
        submit(ad);
        // The confirm dialog's positive button starts the upload and submit.
        button(Dialog.BUTTON_POSITIVE);
        JSONObject order = submitted("SF5001");
        // Expected: reason 1, play count 5, and three photos, made of two small photos plus the
        // one fixed slot.
        assertEquals(1, order.getInt("failReason"));
        assertEquals(5, order.getInt("number"));
        assertEquals(3, order.getJSONArray("picList").length());
    }

    @Test
    public void smallPhotosStopAtEightForTypeOneAndSixForTypeThree() throws Exception {
        AdActivity ad = ofType("正常播放");
        for (int i = 0; i < 8; i++) {
            shoot(ad, tile(ad, R.id.picGirdView, i), 150 + i);
            // The reason panel hides once the eighth small photo is in.
            assertEquals(i < 7 ? View.VISIBLE : View.GONE, ad.findViewById(R.id.notFull).getVisibility());
        }
        tile(ad, R.id.picGirdView, 8).performClick();
        assertEquals("最多拍8张照片", toast());
        // At the cap, tapping the extra tile shows a toast and starts no camera.
        assertFalse(String.valueOf(shadowOf(ad).peekNextStartedActivity()).contains("MyCameraActivity"));
        // Deleting one photo drops the count to seven, and the reason panel returns.
        cell(ad, R.id.picGirdView, 0, R.id.btn_delete).performClick();
        assertEquals(View.VISIBLE, ad.findViewById(R.id.notFull).getVisibility());
        // seven photos and a reason: the reason is sent
        reason(ad, "广告实际未播满8次", null);
        shoot(ad, tile(ad, R.id.evmListView, 0), 160);
        back(ad, 10 * 60 * 1000);
        type(ad, "SF5002");
        submit(ad);
        button(Dialog.BUTTON_POSITIVE);
        JSONObject order = submitted("SF5002");
        assertEquals(2, order.getInt("failReason"));
        // Reason 2 is sent, and picList holds seven small photos plus one fixed slot, 8 in all.
        assertEquals(8, order.getJSONArray("picList").length());

        ad = ofType("无广告机");
        type(ad, "SF5003");
        submit(ad);
        // For this type, the photo check fails right after the waybill check, with no wait.
        assertEquals("请完成照片拍摄", toast());
        for (int i = 0; i < 6; i++) {
            shoot(ad, tile(ad, R.id.picGirdView, i), 170 + i);
        }
        tile(ad, R.id.picGirdView, 6).performClick();
        assertEquals("最多拍6张照片", toast());
    }

    @Test
    public void theEighthPhotoAfterAFreeTextReasonCanBeSubmitted() throws Exception {
        AdActivity ad = ofType("正常播放");
        for (int i = 0; i < 7; i++) {
            shoot(ad, tile(ad, R.id.picGirdView, i), 200 + i);
        }
        reason(ad, "其他原因", "广告机一直黑屏");
        shoot(ad, tile(ad, R.id.picGirdView, 7), 207);
        shoot(ad, tile(ad, R.id.evmListView, 0), 208);
        back(ad, 10 * 60 * 1000);
        type(ad, "SF5005");
        submit(ad);
        button(Dialog.BUTTON_POSITIVE);
        // When the eighth photo arrives after a free-text reason, failReason is sent as 0.
        assertEquals(0, submitted("SF5005").getInt("failReason"));
    }

    /** Taps a photo tile and leaves the system camera with back. */
    static void cancel(AdActivity ad, View tile) {
        tile.performClick();
        ShadowActivity.IntentForResult toCamera = shadowOf(ad).getNextStartedActivityForResult();
        MyCameraActivity camera = Robolectric.buildActivity(MyCameraActivity.class, toCamera.intent).setup().get();
        // The system camera returns RESULT_CANCELED to the camera activity, whose own result goes
        // back to the survey; no file is written, unlike shoot.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(ad).receiveResult(toCamera.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    @Test
    public void cancelledCameraChangesNothing() throws Exception {
        AdActivity ad = ofType("正常播放");
        shoot(ad, tile(ad, R.id.picGirdView, 0), 190);
        cancel(ad, tile(ad, R.id.evmListView, 0));
        cancel(ad, tile(ad, R.id.picGirdView, 1));
        // The fixed slot stays empty (no delete button), and the grid still holds the one photo
        // plus the add tile.
        assertEquals(View.GONE, cell(ad, R.id.evmListView, 0, R.id.btn_delete).getVisibility());
        assertEquals(2, ((AdapterView<?>) ad.findViewById(R.id.picGirdView)).getCount());
    }

    @Test
    public void refusedCheckNoNetworkAndFailedUploadKeepTheRecord() throws Exception {
        AdActivity ad = ofType("广告机有故障");
        shoot(ad, tile(ad, R.id.evmListView, 0), 180);
        shoot(ad, tile(ad, R.id.evmListView, 1), 181);
        type(ad, "SF5004");
        // An existing order under the waybill makes the back end refuse it as a duplicate.
        backEnd.orders.put("SF5004", new JSONObject());
        submit(ad);
        button(Dialog.BUTTON_POSITIVE);
        waitFor("the refusal", () -> "运单SF5004已提交，请勿重复提交".equals(toast()));
        // The loading dialog closes after the refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        backEnd.orders.remove("SF5004");

        ConnectivityManager cm = (ConnectivityManager) ad.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, submit stops before any request.
        shadowOf(cm).setActiveNetworkInfo(null);
        submit(ad);
        button(Dialog.BUTTON_POSITIVE);
        assertEquals("暂无网络，请稍后再试", toast());
        shadowOf(cm).setActiveNetworkInfo(network);

        String endPoint = CosAccount.ossEndPoint;
        // Nothing listens on port 9 here, so the upload fails. The finally block restores the
        // static endpoint for later tests.
        CosAccount.ossEndPoint = "http://127.0.0.1:9"; // storage unreachable
        try {
            submit(ad);
            button(Dialog.BUTTON_POSITIVE);
            waitFor("the failure", () -> "图片上传失败，请重新尝试".equals(toast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // A failed upload creates no order.
            assertFalse(backEnd.orders.containsKey("SF5004"));
        } finally {
            CosAccount.ossEndPoint = endPoint;
        }
    }
}
