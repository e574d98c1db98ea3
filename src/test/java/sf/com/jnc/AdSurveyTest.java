package sf.com.jnc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.kymjs.kjframe.KJDB;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sf.com.jnc.activity.AdActivity;
import sf.com.jnc.activity.AdListActivity;
import sf.com.jnc.activity.CustomCaptureActivity;
import sf.com.jnc.activity.FirstActivity;
import sf.com.jnc.activity.ImageLargeActivity;
import sf.com.jnc.activity.MyCameraActivity;
import sf.com.jnc.bean.AdBean;
import sf.com.jnc.dialog.InfoDialog;
import sf.com.jnc.util.ConstValue;
import sf.com.jnc.util.CosAccount;
import sf.com.jnc.util.SharedPreferenceUtil;
import sf.com.sflib.R;

/** The ad survey and its drafts, as the user reaches them: home screen, ad entry. */
public class AdSurveyTest extends AppTestBase {

    /** The phone's GPS fix. */
    @Before
    public void device() throws Exception {
        phone();
    }

    static void phone() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.04);
        fix.setLongitude(102.71);
        // The permission is granted before the fix is simulated, so the app reads latitude 25.04,
        // which submitted photos carry as lat.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    static AdActivity openAd() {
        FirstActivity home = launchHome();
        home.findViewById(R.id.adRl).performClick();
        // The survey is built from the intent the home screen started, so any extras it adds reach
        // the activity.
        return Robolectric.buildActivity(AdActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Taps the item with this text in the open list dialog. */
    static void choose(String text) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        for (int i = 0; i < list.getCount(); i++) {
            // Matches by equals on the adapter item, so the list must hold strings equal to the
            // shown text.
            if (text.equals(list.getItemAtPosition(i))) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        fail("no item " + text);
    }

    static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }

    static void type(Activity a, String waybill) {
        ((EditText) a.findViewById(R.id.orderIdEt)).setText(waybill);
    }

    static void submit(Activity a) {
        a.findViewById(R.id.btn_submit).performClick();
    }

    /** Types into the open text dialog and confirms. */
    static void edit(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_text)).setText(text);
        d.findViewById(R.id.btn_sure).performClick();
    }

    static String toast() {
        // Idling the main looper first lets toasts posted to it be shown before reading the
        // latest.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The view with this id in the row at position of a list or grid, laid out as shown. */
    static View cell(Activity a, int listId, int position, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> list = a.findViewById(listId);
        // Measuring and laying out in a 1000x5000 box creates the rows; an adapter view that was
        // never laid out has no children for getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list.getChildAt(position).findViewById(id);
    }

    static View tile(Activity a, int listId, int position) {
        // showImg is the tile a user taps to shoot or view a photo.
        return cell(a, listId, position, R.id.showImg);
    }

    /** Taps a photo tile and plays the system camera: a JPEG this wide is written to its target. */
    static void shoot(Activity a, View tile, int width) throws Exception {
        tile.performClick();
        ShadowActivity.IntentForResult toCamera = shadowOf(a).getNextStartedActivityForResult();
        MyCameraActivity camera = Robolectric.buildActivity(MyCameraActivity.class, toCamera.intent).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        // Checks that the camera activity hands off to ACTION_IMAGE_CAPTURE with a FileProvider
        // output URI.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri target = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("sf.com.sflib.fileprovider", target.getAuthority());
        ImageIO.write(new BufferedImage(width, 90, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(Environment.getExternalStorageDirectory(), target.getPath().replaceFirst("^/external", "")));
        // RESULT_OK goes to the camera activity, and its own result is then delivered to the
        // survey.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(a).receiveResult(toCamera.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    static JSONObject submitted(String waybill) throws Exception {
        // Upload and submit run in the background, so this loops the main looper until the
        // InfoDialog appears.
        waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() instanceof InfoDialog);
        assertEquals("上传成功", toast());
        // Returns null if the back end holds no order under this waybill.
        return backEnd.orders.get(waybill);
    }

    @Test
    public void eachTypeShowsItsScreen() {
        AdActivity ad = openAd();
        String[] types = {"正常播放", "广告机有故障", "无广告机"};
        // Expected per type: the number of fixed slots, the first slot's title, and whether the
        // small-photo section shows.
        int[] slots = {1, 2, 2};
        String[] first = {"大厅全景照", "电梯间全景照", "大厅全景照"};
        int[] small = {View.VISIBLE, View.GONE, View.VISIBLE};
        for (int t = 0; t < 3; t++) {
            ad.findViewById(R.id.chooseType).performClick();
            choose(types[t]);
            assertEquals(types[t], ((TextView) ad.findViewById(R.id.chooseType)).getText().toString());
            assertEquals(slots[t], ((ListView) ad.findViewById(R.id.evmListView)).getCount());
            assertEquals(first[t], ((TextView) cell(ad, R.id.evmListView, 0, R.id.title1)).getText().toString());
            assertEquals(small[t], ad.findViewById(R.id.smallLL).getVisibility());
        }
        assertEquals("电梯内部照片（每梯一张）", ((TextView) ad.findViewById(R.id.smallPic_title1)).getText().toString());
    }

    @Test
    public void recordIsUploadedPhotoByPhotoAndSubmitted() throws Exception {
        // With the endpoint cleared, uploads can only work if the app loads the storage settings
        // from the back end first. The later ossAccessKeyId check confirms that it did.
        CosAccount.ossEndPoint = ""; // opened straight from home: no storage settings yet
        ConstValue.sysCode = "JNC";
        AdActivity ad = openAd();
        ad.findViewById(R.id.chooseType).performClick();
        choose("无广告机");
        shoot(ad, tile(ad, R.id.evmListView, 0), 101);
        shoot(ad, tile(ad, R.id.evmListView, 1), 102);
        shoot(ad, tile(ad, R.id.picGirdView, 0), 103);
        shoot(ad, tile(ad, R.id.picGirdView, 1), 104);
        type(ad, "SF1001");
        submit(ad);
        button(Dialog.BUTTON_POSITIVE);
        JSONArray pics = submitted("SF1001").getJSONArray("picList");
        int[] widths = {104, 103, 101, 102}; // small photos newest first, then the fixed slots
        for (int i = 0; i < 4; i++) {
            JSONObject pic = pics.getJSONObject(i);
            byte[] stored = backEnd.objects.get(pic.getString("url").replace("http://127.0.0.1:18080/", ""));
            assertEquals(widths[i], ImageIO.read(new ByteArrayInputStream(stored)).getWidth());
            assertEquals(25.04, pic.getDouble("lat"), 1e-9);
            // The local photo files are gone after submission.
            assertFalse(new File(pic.getString("path")).exists());
        }
        // The third type is sent as 3.
        assertEquals(3, backEnd.orders.get("SF1001").getInt("type"));
        assertEquals("jnc-key", CosAccount.ossAccessKeyId);
        // Confirming the success dialog finishes the survey.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void scannedWaybillFillsTheField() throws Exception {
        AdActivity ad = openAd();
        ad.findViewById(R.id.scannRl).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(ad).getNextStartedActivityForResult();
        CustomCaptureActivity scanner = Robolectric.buildActivity(CustomCaptureActivity.class, scan.intent).setup().get();
        // Takes the scanner's open camera so one preview frame can be fed to it.
        Camera camera = scanner.getCameraManager().getOpenCamera().getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new MultiFormatWriter().encode("SF7002", BarcodeFormat.CODE_128, size.width, size.height);
        // NV21 is a full-size luma plane followed by a half-size chroma plane, and 128 in chroma
        // means no colour. Example: 640x480 gives 307200 luma bytes plus 153600 chroma bytes,
        // 460800 in all.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int i = 0; i < size.width * size.height; i++) {
            // Barcode modules become black (0) and gaps white (255), row by row over the luma
            // plane.
            nv21[i] = code.get(i % size.width, i / size.width) ? 0 : (byte) 255;
        }
        shadowOf(camera).invokePreviewCallback(nv21);
        // The scanner's result goes back to the survey, which writes the decoded text into the
        // waybill field.
        shadowOf(ad).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("SF7002", ((EditText) ad.findViewById(R.id.orderIdEt)).getText().toString());
    }

    @Test
    public void photoOpensLargeAndDeleteEmptiesItsSlot() throws Exception {
        AdActivity ad = openAd();
        ad.findViewById(R.id.chooseType).performClick();
        choose("广告机有故障");
        shoot(ad, tile(ad, R.id.evmListView, 1), 120);
        tile(ad, R.id.evmListView, 1).performClick();
        ImageLargeActivity large = Robolectric.buildActivity(ImageLargeActivity.class, shadowOf(ad).getNextStartedActivity()).setup().get();
        ViewPager pager = large.findViewById(R.id.viewPager);
        // The large view pages through both fixed slots and opens at the tapped one.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        cell(ad, R.id.evmListView, 1, R.id.btn_delete).performClick();
        // After the delete, the slot's delete button hides, and submitting reports missing photos.
        assertEquals(View.GONE, cell(ad, R.id.evmListView, 1, R.id.btn_delete).getVisibility());
        type(ad, "SF1004");
        submit(ad);
        assertEquals("请完成照片拍摄", toast());
    }

    /** A type 2 record with both photos, kept with "稍后手动上传". */
    static void saveDraft(String waybill) throws Exception {
        AdActivity ad = openAd();
        ad.findViewById(R.id.chooseType).performClick();
        choose("广告机有故障");
        shoot(ad, tile(ad, R.id.evmListView, 0), 130);
        shoot(ad, tile(ad, R.id.evmListView, 1), 131);
        type(ad, waybill);
        submit(ad);
        // The negative button keeps the record as a draft instead of uploading it.
        button(Dialog.BUTTON_NEGATIVE);
        assertEquals("信息已保存，可从未完成记录里继续提交", toast());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void draftsAreListedReopenedSubmittedAndDeleted() throws Exception {
        saveDraft("SF2001");
        saveDraft("SF2002");
        AdActivity ad = openAd();
        ad.findViewById(R.id.idOp).performClick();
        // idOp opens the drafts list, which is built from the intent the survey started.
        ActivityController<AdListActivity> list = Robolectric.buildActivity(AdListActivity.class, shadowOf(ad).getNextStartedActivity()).setup();
        AdListActivity drafts = list.get();
        // The first saved draft is at position 0.
        assertEquals("SF2001", ((TextView) cell(drafts, R.id.listView, 0, R.id.orderId)).getText().toString());
        cell(drafts, R.id.listView, 0, R.id.rootView).performClick();
        AdActivity history = Robolectric.buildActivity(AdActivity.class, shadowOf(drafts).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("SF2001", ((EditText) history.findViewById(R.id.orderIdEt)).getText().toString());
        // A reopened draft hides the drafts entry.
        assertEquals(View.GONE, history.findViewById(R.id.idOp).getVisibility());
        // A reopened draft submits with no confirm dialog, so no button is pressed here.
        submit(history);
        assertEquals(2, submitted("SF2001").getJSONArray("picList").length());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        // Submitting removes the draft's stored object from SharedPreferences.
        assertNull(SharedPreferenceUtil.getSharedObjectData(history, "SF2001"));

        // Pausing and resuming refreshes the list, which now holds only SF2002.
        list.pause().resume(); // back on the list
        assertEquals(1, ((ListView) drafts.findViewById(R.id.listView)).getCount());
        // A long press offers a delete, and confirming it removes both the row and the KJDB
        // record.
        assertTrue(cell(drafts, R.id.listView, 0, R.id.rootView).performLongClick());
        button(Dialog.BUTTON_POSITIVE);
        assertEquals(0, ((ListView) drafts.findViewById(R.id.listView)).getCount());
        assertEquals(0, KJDB.create(drafts).findAll(AdBean.class).size());
    }
}
