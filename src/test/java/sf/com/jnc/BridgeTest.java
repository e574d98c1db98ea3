/*
 * Drives the bridge methods the H5 page calls through MainActivity's WebView, under Robolectric,
 * and checks the JSON-encoded answers the page gets back. A test opens a page, makes a bridge call
 * with call or ask, and plays any screen the call starts (camera, scanner, OCR, face check). It
 * builds that activity from the recorded intent, then returns the activity's result to the page
 * with receiveResult before reading the answer kept under the callback id. Uploads are checked
 * against backEnd.objects, the object store of the local back end at BASE. Some tests change
 * static fields of ConstValue, CosAccount and User, and a few restore them in finally blocks.
 */
package sf.com.jnc;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.location.LocationClient;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.time.Duration;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import sf.com.jnc.activity.BaiduFaceAuthActivity;
import sf.com.jnc.activity.CustomCaptureActivity;
import sf.com.jnc.activity.FirstActivity;
import sf.com.jnc.activity.MainActivity;
import sf.com.jnc.activity.MyCameraActivity;
import sf.com.jnc.activity.MyOCRCameraActivity;
import sf.com.jnc.util.ConstValue;
import sf.com.jnc.util.CosAccount;
import sf.com.jnc.util.MainAtySingle;
import sf.com.jnc.util.NetEaseVedioLoginUtil;
import sf.com.jnc.util.User;
import sf.com.sflib.R;

/** The page's bridge calls, made as the page makes them through MainActivity's WebView. */
public class BridgeTest extends AppTestBase {

    /**
     * Root of the local back end; the container's Referer header and every storage URL checked
     * below start with it.
     */
    private static final String BASE = "http://127.0.0.1:18080/";
    private static final String PAGE = BASE + "h5/express/collection.html";

    @Test
    public void containerShowsTheEntrysPageWithItsRefererAndBackWalksTheHistory() {
        // Clicking the recovery entry starts MainActivity, and building it from the recorded
        // intent gives it the same extras the home screen put in.
        FirstActivity home = launchHome();
        home.findViewById(R.id.recoveryRl).performClick();
        MainActivity page = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(BASE + "h5/recovery/index.html", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals(BASE, shadowOf(page.webView).getLastAdditionalHttpHeaders().get("Referer"));
        // The container registers itself in the MainAtySingle singleton when it is created.
        assertSame(page, MainAtySingle.getInstance().mainAty);
        // With two history entries, the first back steps the WebView back to index.html and the
        // activity stays; the second back finishes the activity.
        shadowOf(page.webView).pushEntryToHistory(BASE + "h5/recovery/index.html");
        shadowOf(page.webView).pushEntryToHistory(BASE + "h5/recovery/next.html");
        back(page);
        assertEquals(BASE + "h5/recovery/index.html", page.webView.getUrl());
        assertFalse(page.isFinishing());
        back(page);
        assertTrue(page.isFinishing());
    }

    @Test
    public void storageKeepsRemovesAndAnswersValues() throws Exception {
        MainActivity page = openPage(PAGE);
        // Storage answers are JSON-encoded strings, so "1" for success arrives with its quotes.
        assertEquals("\"1\"", ask(page, "setStorage", json("key", "k", "data", "v")));
        assertEquals("\"v\"", ask(page, "getStorage", json("key", "k")));
        assertEquals("\"1\"", ask(page, "removeStorage", json("key", "k")));
        // A removed key reads back as an empty string, not as null.
        assertEquals("\"\"", ask(page, "getStorage", json("key", "k")));
    }

    @Test
    public void locationAnswersTheFixWithItsAddressOrWhyThereIsNone() throws Exception {
        MainActivity page = openPage(PAGE);
        // giveFix is kept as a LocationManager so the test can later take the GPS fix away again.
        LocationManager lm = giveFix(page);
        JSONObject got = new JSONObject(ask(page, "getLocation", null));
        assertEquals(1, got.getInt("code"));
        assertEquals("深圳市福田区福中路1号", got.getString("address"));
        assertEquals(22.54, got.getDouble("latitude"), 1e-9);
        assertEquals(114.05, got.getDouble("longitude"), 1e-9);
        // Without a last known GPS fix the answer switches to code 0, and content says why.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        got = new JSONObject(ask(page, "getLocation", null));
        assertEquals(0, got.getInt("code"));
        assertTrue(got.getString("content"), got.getString("content").contains("no last known GPS or network fix"));
    }

    @Test
    public void cachedLocationIsTheOneStoredWhenRecordingStarted() throws Exception {
        MainActivity page = openPage(PAGE);
        giveFix(page);
        call(page, "startRecord", null);
        // Runs the work startRecord posted to the main looper, which is where the location gets
        // cached.
        shadowOf(Looper.getMainLooper()).idle();
        // Unlike getLocation, this answer is a JSON string that holds the object, so it is
        // unwrapped with text before parsing.
        JSONObject got = new JSONObject(text(ask(page, "getCacheLocation", null)));
        assertEquals(1, got.getInt("code"));
        assertEquals("深圳市福田区福中路1号", got.getString("address"));
    }

    @Test
    public void openCameraAnswersThePhotoAndKeepsItsPathForUpload() throws Exception {
        MainActivity page = openPage(PAGE);
        // Without these grants openCamera only shows a toast (see
        // refusedPermissionsStopCameraAndLocationWithAMessage).
        shadowOf(page.getApplication()).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // Cleared first so the check below proves openCamera wrote the photo path.
        ConstValue.upLoadImgUrl = "";
        String cb = call(page, "openCamera", null);
        Intent started = shadowOf(page).getNextStartedActivity();
        MyCameraActivity camera = Robolectric.buildActivity(MyCameraActivity.class, started).setup().get();
        shoot(camera);
        shadowOf(page).receiveResult(started, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // The photo comes back to the page as a JPEG data URL.
        assertTrue(text(answer(page, cb)).startsWith("data:image/jpeg;base64,/9j/"));
        assertTrue(ConstValue.upLoadImgUrl, ConstValue.upLoadImgUrl.contains("/Pictures/MyApp/IMG_"));
        // addPicPath receives the same path as upLoadImgUrl.
        assertEquals(ConstValue.addPicPath, ConstValue.upLoadImgUrl);
    }

    @Test
    public void aliyunUploadStoresThePhotoAndDeleteRemovesIt() throws Exception {
        MainActivity page = pageWithStorage();
        // marked is false, so the stored object must equal the photo's bytes.
        String url = ask(page, "startUpLoadImg", json("orderId", "SF100", "type", "city"), photo(page), false);
        // The storage key is the URL path without its leading slash, built from type and orderId,
        // e.g. jnc/city/SF100/img/….
        String key = new URI(url).getPath().substring(1);
        assertTrue(key, key.startsWith("jnc/city/SF100/img/"));
        call(page, "deleteImg", json("url", url));
        // The removal is not checked at once; the test polls the store until the key is gone.
        waitFor("the object's removal", () -> !backEnd.objects.containsKey(key));
    }

    @Test
    public void huaweiUploadsStoreTheMarkedPhotoAndAnswerItsUrl() throws Exception {
        MainActivity page = pageWithStorage();
        // These answers carry the key URL-encoded (%2F for each slash), and marked is true, so the
        // stored bytes must differ from the photo.
        assertTrue(ask(page, "startUpLoadImgForHuawei", json("type", "obs1"), photo(page), true).startsWith(BASE + "jnc/obs1%2Fimg%2F"));
        // After this upload the saved photo path is cleared.
        assertEquals("", ConstValue.upLoadImgUrl);
        // With no type given, the key starts with obs.
        assertTrue(ask(page, "startUpLoadImgForHuaweiWithOptions", json(), photo(page), true).startsWith(BASE + "jnc/obs%2Fimg%2F"));
    }

    @Test
    public void amazonUploadsStoreThePhotoAndAnswerItsUrl() throws Exception {
        MainActivity page = pageWithStorage();
        assertTrue(ask(page, "startUpLoadImgForAmazon", json("type", "aws1"), photo(page), true).startsWith(BASE + "jnc/aws1/img/"));
        // The face variant ignores type, uses a fixed jncdrankcardface/face prefix and stores the
        // photo unchanged.
        assertTrue(ask(page, "startUpLoadImgForAmazonFace", json(), photo(page), false).startsWith(BASE + "jnc/jncdrankcardface/face"));
    }

    @Test
    public void scannerAnswersTheCodeFromTheCameraOrFromTheHht7axBroadcast() throws Exception {
        MainActivity page = openPage(PAGE);
        String cb = call(page, "jumpToScannerView", null);
        Intent started = shadowOf(page).getNextStartedActivity();
        // Registers one camera so the capture screen has one to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CustomCaptureActivity scanner = Robolectric.buildActivity(CustomCaptureActivity.class, started).setup().get();
        Camera camera = scanner.getCameraManager().getOpenCamera().getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode("SF123", BarcodeFormat.QR_CODE, 200, 200);
        // A YUV 4:2:0 preview frame is width·height·3/2 bytes, e.g. 460,800 for 640×480; only the
        // first width·height luminance bytes are filled.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become 0 and light ones 255, with the 200×200 code in the top-left
                // corner and the rest of the frame white.
                frame[y * size.width + x] = (byte) (x < 200 && y < 200 && code.get(x, y) ? 0 : 255);
            }
        }
        // Hands the frame to the capture screen as the camera would; decoding it sets the screen's
        // result.
        shadowOf(camera).invokePreviewCallback(frame);
        shadowOf(page).receiveResult(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("\"SF123\"", answer(page, cb));

        // On this device model jumpToScannerView does not open the camera; it broadcasts a
        // startScan command instead.
        ShadowBuild.setModel("HHT7AX");
        cb = call(page, "jumpToScannerView", null);
        assertEquals("startScan", lastBroadcast(page).getStringExtra("command"));
        // The scanner service's broadcast carries the code in scannerdata, which becomes the
        // page's answer, and stopScan is sent after it.
        page.sendBroadcast(new Intent("com.android.server.scannerservice.broadcast").putExtra("scannerdata", "SF456"));
        assertEquals("\"SF456\"", answer(page, cb));
        assertEquals("stopScan", lastBroadcast(page).getStringExtra("command"));
    }

    @Test
    public void scannerSoundsPlayFailSuccessAndRepeat() throws Exception {
        MainActivity page = openPage(PAGE);
        // Every source gets a 100 ms duration, so each sound finishes within the one-second idle
        // below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Players are collected in creation order, which is the order of the calls.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        for (int result = 0; result < 3; result++) {
            // Results 0, 1 and 2 map to the fail, success and repeat sounds checked below.
            call(page, "scannerResultSoundPlay", json("result", result));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int[] sounds = {R.raw.fail, R.raw.success, R.raw.repeat};
        assertEquals(3, players.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(sounds[i], players.get(i).getSourceResId());
            // END shows each player was released after playing.
            assertEquals(ShadowMediaPlayer.State.END, players.get(i).getState());
        }
    }

    @Test
    public void userInfoIsKeptForTheCall() throws Exception {
        call(openPage(PAGE), "setUserInfo", json("accid", "acc1", "token", "tok1", "orderId", "SF200"));
        // setUserInfo copies accid, token and orderId into the static User fields.
        assertEquals("acc1 tok1 SF200", User.account + " " + User.token + " " + User.orderId);
    }

    @Test
    public void randomCodeIsKeptUnlessItIsPathLike() throws Exception {
        MainActivity page = openPage(PAGE);
        call(page, "setRandomCode", json("randomCode", "r42"));
        // Codes with "..", a slash or a backslash are ignored, so the earlier r42 stays.
        for (String bad : new String[]{"../r", "a/b", "a\\b", ".."}) {
            call(page, "setRandomCode", json("randomCode", bad));
        }
        assertEquals("r42", User.randomCode);
    }

    @Test
    public void orderTypeGoesOnPostsAsTypeOrder() {
        MainActivity page = openPage(PAGE);
        // setOrderType takes a plain string, not a JSON object.
        call(page, "setOrderType", "CITY2");
        ConstValue.refreeAccount = BASE + "app/refreeAccount";
        // The count before the call lets the wait detect this post rather than an earlier one.
        int before = backEnd.freedAccounts.size();
        NetEaseVedioLoginUtil.getInstance().freeAccount(page);
        waitFor("the post", () -> backEnd.freedAccounts.size() > before);
        // The order type set through the bridge travels as the TYPE_ORDER header.
        assertEquals("CITY2", backEnd.lastHeaders.get("TYPE_ORDER").get(0));
    }

    @Test
    public void ocrSendsAPhotoOfTheKindAskedForAndAnswersTheResult() throws Exception {
        launchHome();
        // The answer parses as an object naming the kind asked for and a non-zero image size.
        JSONObject got = new JSONObject(ocr(openPage(PAGE)));
        assertEquals("idCard", got.getString("type"));
        assertTrue(got.getInt("imageSize") > 0);
    }

    @Test
    public void faceCheckIsRefusedByItsLicenceAndBehindItAnswersTheUploadedFaceOrZero() throws Exception {
        MainActivity page = pageWithStorage();
        String cb = call(page, "authBaiduFace", null);
        // No licence file is present, so the face screen finishes at once with a toast.
        BaiduFaceAuthActivity face = faceScreen(page);
        assertTrue(face.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("licence file 'idl-license.face-android' not found"));
        HashMap<String, String> images = new HashMap<>();
        images.put("bestImage0", Base64.encodeToString(jpeg(), Base64.NO_WRAP));
        // Calls the completion as the face SDK would, with the best image encoded as Base64.
        face.onLivenessCompletion(FaceStatusEnum.OK, "", images);
        // An OK result stores the face image unchanged and answers its URL.
        assertTrue(stored(answer(page, cb), jpeg(), false).startsWith(BASE + "jnc/jncdrankcardface/face"));
        // Each timeout status answers "0".
        for (FaceStatusEnum timeout : new FaceStatusEnum[]{FaceStatusEnum.Error_DetectTimeout, FaceStatusEnum.Error_LivenessTimeout, FaceStatusEnum.Error_Timeout}) {
            cb = call(page, "authBaiduFace", null);
            faceScreen(page).onLivenessCompletion(timeout, "超时", null);
            assertEquals("\"0\"", answer(page, cb));
        }
    }

    @Test
    public void goHomeClosesTheContainer() {
        MainActivity page = openPage(PAGE);
        call(page, "goHome", null);
        assertTrue(page.isFinishing());
    }

    // ---- the rules the calls rest on

    @Test
    public void refusedPermissionsStopCameraAndLocationWithAMessage() {
        // No permissions are granted here.
        MainActivity page = openPage(PAGE);
        call(page, "openCamera", null);
        assertEquals("请先开启相机和文件读写权限", ShadowToast.getTextOfLatestToast());
        call(page, "getLocation", null);
        assertEquals("请开启位置权限", ShadowToast.getTextOfLatestToast());
        // Neither call starts a screen.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void missingFieldsAnswerZero() throws Exception {
        MainActivity page = openPage(PAGE);
        // setStorage without data and removeStorage without key both answer "0".
        assertEquals("\"0\"", ask(page, "setStorage", json("key", "k")));
        assertEquals("\"0\"", ask(page, "removeStorage", json()));
        int stored = backEnd.objects.size();
        call(page, "startUpLoadImg", json("type", "city"));
        // A missing orderId shows the JSON exception text in a toast, and nothing is stored.
        assertEquals("上传图片失败：No value for orderId", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, backEnd.objects.size());
    }

    @Test
    public void failedUploadsAndOcrAnswerEmpty() throws Exception {
        MainActivity page = pageWithStorage();
        // Port 1 on localhost refuses connections, so every upload below fails.
        CosAccount.ossEndPoint = "http://127.0.0.1:1";
        try {
            for (String method : new String[]{"startUpLoadImg", "startUpLoadImgForHuawei", "startUpLoadImgForAmazon", "startUpLoadImgForAmazonFace"}) {
                // Each call needs a fresh photo path to upload.
                photo(page);
                // A failed upload answers an empty string.
                assertEquals(method, "\"\"", ask(page, method, json("orderId", "SF300", "type", "t")));
            }
        } finally {
            CosAccount.ossEndPoint = "";
        }
        String service = ConstValue.urlOCR;
        // The OCR service URL is pointed at the refused port too, and is restored afterwards.
        ConstValue.urlOCR = "http://127.0.0.1:1/app/ocr";
        try {
            assertEquals("\"\"", ocr(page));
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("识别失败："));
        } finally {
            ConstValue.urlOCR = service;
        }
    }

    // ---- helpers

    private static JSONObject json(Object... pairs) throws Exception {
        // Takes alternating keys and values, e.g. json("key","k") gives {"key":"k"}; an odd count
        // throws ArrayIndexOutOfBoundsException and a non-String key throws ClassCastException.
        JSONObject o = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.put((String) pairs[i], pairs[i + 1]);
        }
        return o;
    }

    /** The string a page answer holds. */
    private static String text(String answer) throws Exception {
        // Reads one JSON value, so "\"v\"" becomes v; an answer that is not a JSON string throws
        // ClassCastException.
        return (String) new JSONTokener(answer).nextValue();
    }

    private static void back(Activity page) {
        // A down and an up event together make one full back press.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Location on, a GPS fix at the Shenzhen civic centre and the geocoder's address for it. */
    private static LocationManager giveFix(MainActivity page) {
        // Both grants are needed before getLocation will answer.
        shadowOf(page.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        LocationManager lm = page.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.05);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "深圳市福田区福中路1号");
        // The address is set on the geocoder the app itself uses.
        shadowOf(LocationClient.geocoder(page)).setFromLocation(Collections.singletonList(address));
        return lm;
    }

    /** A page opened after the home screen's city entry filled the storage settings (checkJump). */
    private static MainActivity pageWithStorage() {
        // Cleared so the wait below sees the value that the city entry's checkJump fills in.
        CosAccount.ossEndPoint = "";
        FirstActivity home = launchHome();
        // The city entry refuses to go on while GPS is off.
        shadowOf(home.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        home.findViewById(R.id.city).performClick();
        waitFor("the storage settings", () -> !CosAccount.ossEndPoint.isEmpty());
        return openPage(PAGE);
    }

    /** The page's openCamera with a photo taken (ConstValue.upLoadImgUrl holds its path); its bytes. */
    private static byte[] photo(MainActivity page) throws Exception {
        shadowOf(page.getApplication()).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // Same flow as openCameraAnswersThePhotoAndKeepsItsPathForUpload, reduced to a helper.
        String cb = call(page, "openCamera", null);
        Intent started = shadowOf(page).getNextStartedActivity();
        MyCameraActivity camera = Robolectric.buildActivity(MyCameraActivity.class, started).setup().get();
        shoot(camera);
        shadowOf(page).receiveResult(started, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        answer(page, cb);
        // Reads the saved file back, so callers compare storage against the bytes actually on
        // disk.
        return Files.readAllBytes(new File(ConstValue.upLoadImgUrl).toPath());
    }

    /** An upload call's answer, the URL of an object in storage holding the photo, watermarked or as it was. */
    private static String ask(MainActivity page, String method, JSONObject data, byte[] photo, boolean marked) throws Exception {
        return stored(ask(page, method, data), photo, marked);
    }

    /** Plays the system camera that a camera screen opened: a small JPEG written to EXTRA_OUTPUT, RESULT_OK. */
    private static void shoot(Activity camera) {
        // Lets the camera screen start its capture intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(out.toString(), out.toString().startsWith("content://sf.com.sflib.fileprovider/external/"));
        // substring(9) drops the 9-character "/external" root, so
        // /external/Pictures/MyApp/IMG_x.jpg resolves to Pictures/MyApp/IMG_x.jpg under external
        // storage.
        try (OutputStream o = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), out.getPath().substring(9)))) {
            o.write(jpeg());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // A null result intent is enough, since the photo is read from EXTRA_OUTPUT.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
    }

    private static byte[] jpeg() throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A 64×48 all-black RGB image encoded as JPEG.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", bytes);
        return bytes.toByteArray();
    }

    /** The URL a page answer names, after checking that storage holds the photo there (or a marked copy). */
    private static String stored(String answer, byte[] photo, boolean marked) throws Exception {
        String url = text(answer);
        assertTrue(url, url.startsWith(BASE));
        // Looks the object up by the URL's path without its leading slash.
        byte[] object = backEnd.objects.get(new URI(url).getPath().substring(1));
        assertTrue(url, object != null && object.length > 0);
        // marked true requires bytes that differ from the photo; false requires equal bytes.
        assertEquals(url, !marked, Arrays.equals(photo, object));
        return url;
    }

    /** The page's opOCR for an ID card: the guide closed, a photo taken; the page's answer once the screen closed. */
    private static String ocr(MainActivity page) {
        String cb = call(page, "opOCR", "idCard");
        MyOCRCameraActivity ocr = Robolectric.buildActivity(MyOCRCameraActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // Closes the guide dialog that the OCR screen shows first.
        ShadowDialog.getLatestDialog().findViewById(R.id.lll).performClick();
        shoot(ocr);
        String answer = answer(page, cb);
        assertTrue(ocr.isFinishing());
        return answer;
    }

    private static Intent lastBroadcast(Activity page) {
        List<Intent> sent = shadowOf(page.getApplication()).getBroadcastIntents();
        // Throws if no broadcast has been sent yet.
        return sent.get(sent.size() - 1);
    }

    private static BaiduFaceAuthActivity faceScreen(MainActivity page) {
        return Robolectric.buildActivity(BaiduFaceAuthActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }
}
