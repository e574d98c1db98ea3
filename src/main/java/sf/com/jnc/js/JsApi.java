/*
 * Exposes native device features to the H5 page through DSBridge: each @JavascriptInterface method
 * takes the page's argument (mostly a JSON string) and a CompletionHandler for the reply. Some
 * methods reply at once, some reply from location or upload listener callbacks, and some only
 * store the handler in a field or a static slot (handlerCamera, handler, ScanCommonData,
 * ConstValue) and launch a screen or service, leaving the reply to other code. State is shared
 * through static fields of ConstValue and User. ConstValue.upLoadImgUrl must hold the image path
 * before an upload method runs, and setUserInfo and setRandomCode must run before the methods that
 * read User.
 */
package sf.com.jnc.js;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.baidu.location.BDLocation;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import sf.com.jnc.activity.CustomCaptureActivity;
import sf.com.jnc.activity.MyCameraActivity;
import sf.com.jnc.activity.MyOCRCameraActivity;
import sf.com.jnc.activity.RecordActivity;
import sf.com.jnc.broadcast.ScanResultReceiver;
import sf.com.jnc.listener.ImgUploadSuccessListener;
import sf.com.jnc.listener.LocationSuccessListener;
import sf.com.jnc.util.AliyunUtil;
import sf.com.jnc.util.BaiduFaceAuth;
import sf.com.jnc.util.BaiduLocationUtil;
import sf.com.jnc.util.ConstValue;
import sf.com.jnc.util.HuaweiUtil;
import sf.com.jnc.util.ImageWaterUtil;
import sf.com.jnc.util.NetEaseAVRecordUtil;
import sf.com.jnc.util.NetEaseVedioLoginUtil;
import sf.com.jnc.util.NetUtil;
import sf.com.jnc.util.SFToast;
import sf.com.jnc.util.ScanCommonData;
import sf.com.jnc.util.SharedPreferenceUtil;
import sf.com.jnc.util.User;
import sf.com.jnc.util.ViewToBitmap;
import sf.com.jnc.util.amzon.AmazonUpload;
import sf.com.sflib.R;

import wendu.dsbridge.CompletionHandler;

/**
 * 类功能描述：本地方法类
 */

public class JsApi {

    /**
     * Host activity. It is the Context for permission checks, toasts, preferences and media, and
     * it launches every screen started here.
     */
    public Activity activity;

    public JsApi(Activity activity) {
        this.activity = activity;
    }

    /**
     * Set only by jumpToScannerView's fallback branch, just before CustomCaptureActivity is
     * started with request code 500. Each such call overwrites the previous handler.
     */
    public CompletionHandler handler;

    //H5调用相机拍摄图片功能
    public CompletionHandler handlerCamera;

    /**
     * On API 23 and above, checks the camera permission and both external-storage permissions,
     * stopping at the first one not granted. In that case it shows a toast and returns before
     * launching the camera or touching handlerCamera. It never requests the permissions itself.
     */
    @JavascriptInterface
    public void openCamera(Object object, CompletionHandler handler) {

        String permissions[] = new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean isNo = false;
                for (int i = 0; i < permissions.length; i++) {
                    int hasPermission = ContextCompat.checkSelfPermission(activity, permissions[i]);
                    if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                        isNo = true;
                        break;
                    }
                }
            if (isNo) {
                SFToast.showMessage(activity, "请先开启相机和文件读写权限");
                return;
            }
        }
        Intent intent = new Intent(activity, MyCameraActivity.class);
        // handlerCamera is replaced just before the launch, so only the most recent call's handler
        // is kept. Request code 120 identifies this launch when the activity's result comes back.
        handlerCamera = handler;
        activity.startActivityForResult(intent, 120);
    }

    /**
     * Picks one of two scan paths. When isIntentExisting accepts the device, it keeps the handler
     * and a new ScanResultReceiver in ScanCommonData's static fields and starts the built-in scan
     * service by broadcast. Otherwise it launches CustomCaptureActivity for a result.
     */
    @JavascriptInterface
    public void jumpToScannerView(Object object, CompletionHandler handler) {
        if (isIntentExisting(activity, "com.eastaeon.scan_service_control_action")) {
            ScanCommonData.handler = handler;
            IntentFilter filter = new IntentFilter();
            // 此action为系统定义的广播intent action，与服务中定义的要相同
            filter.addAction("com.android.server.scannerservice.broadcast");
            // The receiver is registered before the start command is broadcast, so it is already
            // listening when the result arrives. Each call registers another receiver and
            // overwrites the stored reference.
            ScanCommonData.broadcastReceiver = new ScanResultReceiver();
            //注册广播接收者，接收消息
            activity.registerReceiver(ScanCommonData.broadcastReceiver, filter);
            Intent i = new Intent("com.eastaeon.scan_service_control_action");
            // 设置扫描命令启动扫描
            i.putExtra("command", "startScan");
            // 设置扫描后自己接收广播
            i.putExtra("packageName", "com.sf.express.xw.hx.CProject");
            // 发送广播
            activity.sendBroadcast(i);
        } else {
            // In the fallback path the handler goes into this instance's field rather than into
            // ScanCommonData.
            this.handler = handler;
            activity.startActivityForResult(new Intent(activity, CustomCaptureActivity.class), 500);
        }
    }

    /**
     * 判断某个Intent存在
     *
     * @param context
     * @param action
     * @return
     */
    public boolean isIntentExisting(Context context, String action) {
        //简陋的判断方式
        if (Build.MODEL.equals("HHT7AX")) {
            // The result depends only on Build.MODEL matching one hard-coded model string. The
            // context and action arguments are not consulted, and no intent lookup is made.
            return true;
        }else {
            return false;
        }
    }

    /**
     * Performs no lookup. It returns the JSON text that startRecord's location listener saved
     * under "locationJson", or an empty string if nothing has been saved yet.
     */
    @JavascriptInterface
    public void getCacheLocation(Object object, CompletionHandler handler) {
        handler.complete(SharedPreferenceUtil.getSharedStringData(activity, "locationJson", ""));
    }


    /**
     * Asks BaiduLocationUtil for a fix once the coarse and fine location permissions are confirmed
     * on API 23 and above. A missing permission ends the call with a toast. The reply is a
     * JSONObject: code 1 with address, latitude and longitude, or code 0 with the failure message
     * in content.
     */
    @JavascriptInterface
    public void getLocation(Object object, final CompletionHandler handler) {

        String permissions[] = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isNo = false;
            for (int i = 0; i < permissions.length; i++) {
                int hasPermission = ContextCompat.checkSelfPermission(activity, permissions[i]);
                if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                    isNo = true;
                    break;
                }
            }
            if (isNo) {
                SFToast.showMessage(activity, "请开启位置权限");
                return;
            }
        }

        BaiduLocationUtil.getLocation(activity, new LocationSuccessListener() {
            @Override
            public void locationFailListener(String failMessage) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 0);
                    jsonObject.put("content", "定位失败，请重新尝试【" + failMessage + "】");
                    Log.d("FAIL", "locationFailListener: " + failMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                handler.complete(jsonObject);
            }

            @Override
            public void locationSuccessListener(BDLocation bdLocation) {

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 1);
                    jsonObject.put("content", "定位成功");
                    jsonObject.put("address", bdLocation.getAddrStr());
                    jsonObject.put("latitude", bdLocation.getLatitude());
                    jsonObject.put("longitude", bdLocation.getLongitude());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only this path passes the fix to ViewToBitmap. Unlike startRecord's listener, it
                // does not save the result to preferences.
                ViewToBitmap.setTencentLocation(bdLocation);
                handler.complete(jsonObject);
            }
        });
    }

    //图片上传阿里云
    @JavascriptInterface
    public void startUpLoadImg(Object object, final CompletionHandler handler) {
        // Expects orderId and type keys. If either is missing, JSONException is thrown before the
        // upload starts, and the page gets a toast and an empty-string reply. The stored path is
        // copied into a one-element list and then cleared at once, so a second call without a new
        // capture sends an empty string.
        try {

            JSONObject jsonObject = new JSONObject(object.toString());
            String accountName = jsonObject.getString("orderId");
            String type = jsonObject.getString("type");
            List<String> strings = new ArrayList<>();
            strings.add(ConstValue.upLoadImgUrl);
            ConstValue.upLoadImgUrl = "";
            new AliyunUtil().initOssClient(activity, strings, accountName, type, new ImgUploadSuccessListener() {
                @Override
                public void imgUploadSuccessListener(List<String> urls) {
                    // Only the first URL is returned, which matches the single path that was sent.
                    handler.complete(urls.get(0));
                }

                @Override
                public void imgUploadFailListener() {
                    SFToast.showMessageLong(activity, "阿里云上传图片失败：");
                    handler.complete("");
                }
            });

        } catch (JSONException e) {
            SFToast.showMessageLong(activity, "上传图片失败：" + e.getMessage());
            e.printStackTrace();
            handler.complete("");
        }


    }

//华为云上传 一面
    @JavascriptInterface
    public void startUpLoadImgForHuawei(Object object, final CompletionHandler handler) {
        // type defaults to "obs" when the key is absent or JSON null, since isNull is true in both
        // cases. The stored path is cleared only on success, so after a failure the same image
        // stays in place for another attempt.
        try {
            JSONObject jsonObject = new JSONObject(object.toString());
            String type = "obs";
            if (!jsonObject.isNull("type")) {
                type = jsonObject.getString("type");
            }
            String upLoadImgUrl = ConstValue.upLoadImgUrl;
            //拿到图片上传路径去进行上传
            new HuaweiUtil().uploadImg(activity, type, upLoadImgUrl, new ImgUploadSuccessListener() {
                @Override
                public void imgUploadSuccessListener(List<String> urls) throws UnsupportedEncodingException {
                    handler.complete(urls.get(0));
                    ConstValue.upLoadImgUrl = "";
                }

                @Override
                public void imgUploadFailListener() {
                    handler.complete("");
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //华为云上传 合面
    @JavascriptInterface
    public void startUpLoadImgForHuaweiWithOptions(Object object, final CompletionHandler handler) {

        // Performs the same upload as startUpLoadImgForHuawei. The only difference is the toast
        // shown when the argument cannot be parsed.
        try {
            JSONObject jsonObject = new JSONObject(object.toString());
            //拿到图片上传路径
            String upLoadImgUrl = ConstValue.upLoadImgUrl;
            String type = "obs";
            if (!jsonObject.isNull("type")) {
                type = jsonObject.getString("type");
            }
            new HuaweiUtil().uploadImg(activity, type, upLoadImgUrl, new ImgUploadSuccessListener() {
                @Override
                public void imgUploadSuccessListener(List<String> urls) throws UnsupportedEncodingException {
                    handler.complete(urls.get(0));
                    ConstValue.upLoadImgUrl = "";
                }

                @Override
                public void imgUploadFailListener() {
                    handler.complete("");
                }
            });


        } catch (JSONException e) {
            SFToast.showMessageLong(activity, "上传图片失败：" + e.getMessage());
            e.printStackTrace();
        }


    }


    /**
     * Takes and clears the stored path, then draws a watermark bitmap from ViewToBitmap onto the
     * image through ImageWaterUtil. It then uploads the resulting file with AmazonUpload and
     * replies only after uploadToS3 returns. Any IOException or JSONException produces an
     * empty-string reply.
     */
    @JavascriptInterface
    public void startUpLoadImgForAmazon(Object object, final CompletionHandler handler) {
        //图片上传亚马逊
        List<String> strings = new ArrayList<>();
        strings.add(ConstValue.upLoadImgUrl);
        ConstValue.upLoadImgUrl = "";
        Bitmap bitmap = ViewToBitmap.getBitmapFromView(activity, true, "", null);
        //添加水印
        String path = ImageWaterUtil.getInstance().water(strings.get(0), bitmap, activity);
        File file = new File(path);
        try {
            JSONObject jsonObject = new JSONObject(object.toString());
            // type defaults to "obs" and starts the object key built below. The key is type, then
            // ConstValue.initUploadPath("img"), then "/", a random UUID and ".jpg". The UUID gives
            // each upload a distinct key.
            String type = "obs";
            if (!jsonObject.isNull("type")) {
                type = jsonObject.getString("type");
            }
            //aws路径末尾拼上.jpg后缀
            String path2 = AmazonUpload.uploadToS3(file, type + ConstValue.initUploadPath("img") + "/" + UUID.randomUUID() + ".jpg");
            handler.complete(path2);
        } catch (IOException e) {
            e.printStackTrace();
            handler.complete("");
        } catch (JSONException e) {
            e.printStackTrace();
            handler.complete("");
        }
    }


    //亚马逊上送人脸照片
    @JavascriptInterface
    public void startUpLoadImgForAmazonFace(Object object, final CompletionHandler handler) {
        //图片上传亚马逊
        List<String> strings = new ArrayList<>();
        // The argument is ignored. The stored path is taken and cleared, and the file is uploaded
        // without a watermark. Its key is a fixed prefix plus the current time in milliseconds
        // plus ".jpg", for example face123456789.jpg.
        strings.add(ConstValue.upLoadImgUrl);
        ConstValue.upLoadImgUrl = "";
        File file = new File(strings.get(0));
        try {
            handler.complete(AmazonUpload.uploadToS3(file, "jncdrankcardface/face" + System.currentTimeMillis() + ".jpg"));
        } catch (IOException e) {
            e.printStackTrace();
            handler.complete("");
        }
    }


    /**
     * Stores the handler in ConstValue.compliteOCRHandle and the raw argument text in
     * ConstValue.ocrType. It then starts MyOCRCameraActivity with startActivity, so no activity
     * result returns to the host for this launch. This method never completes the handler itself.
     */
    @JavascriptInterface
    public void opOCR(Object para, CompletionHandler handler) {
        ConstValue.compliteOCRHandle = handler;
        ConstValue.ocrType = para.toString();
        Intent intent = new Intent(activity, MyOCRCameraActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Passes the url value to AliyunUtil.delete. The page's handler is not completed on any path.
     */
    @JavascriptInterface
    public void deleteImg(Object object, CompletionHandler handler) {
        try {
            JSONObject jsonObject = new JSONObject(object.toString());
            String url = jsonObject.getString("url");
            new AliyunUtil().delete(activity, url);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the static User fields that startHoldAvChat later reads (account and token). The three
     * keys are read in order, so if a later key is missing, the fields assigned before it have
     * already been overwritten. No reply is sent.
     */
    @JavascriptInterface
    public void setUserInfo(Object object, CompletionHandler handler) {
        try {
            JSONObject jsonObject = new JSONObject(object.toString());
            User.account = jsonObject.getString("accid");
            User.token = jsonObject.getString("token");
            User.orderId = jsonObject.getString("orderId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * randomCode is later joined into file paths by checkVeido and startRecord, so it is stored
     * only if it passes isSinglePathSegment. A rejected value is logged, and the previous
     * User.randomCode stays in place.
     */
    @JavascriptInterface
    public void setRandomCode(Object object, CompletionHandler handler) {
        try {
            JSONObject jsonObject = new JSONObject(object.toString());
            String randomCode = jsonObject.getString("randomCode");
            if (isSinglePathSegment(randomCode)) {
                User.randomCode = randomCode;
            } else {
                Log.w("JsApi", "setRandomCode: invalid randomCode");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts a string only if it can stand as one path element: non-null, with no forward slash,
     * backslash or NUL character, and not "." or "..". For example, "ab12" passes, "../x" fails on
     * its slash, and ".." fails the equality check.
     */
    private static boolean isSinglePathSegment(String value) {
        return value != null
                && value.indexOf('/') < 0
                && value.indexOf('\\') < 0
                && value.indexOf('\0') < 0
                && !value.equals(".")
                && !value.equals("..");
    }

    /**
     * Stores the argument's toString text in ConstValue.TYPE_ORDER without parsing it as JSON, and
     * sends no reply.
     */
    @JavascriptInterface
    public void setOrderType(Object object, CompletionHandler handler) {
        ConstValue.TYPE_ORDER = object.toString();
    }


    /**
     * Checks for transcode/code<randomCode>/orderRecordWithWatermark.mp4 under external storage.
     * If it exists, the reply is code 1 with vedioName <randomCode>Vedio.mp4; for example,
     * randomCode 42 gives 42Vedio.mp4. Otherwise the reply is code 0 with an empty name.
     */
    @JavascriptInterface
    public void checkVeido(Object object, CompletionHandler handler) {
        try {
            File file = new File(Environment.getExternalStorageDirectory()
                    + "/transcode/code" + User.randomCode + "/orderRecordWithWatermark.mp4");
            if (file.exists()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", 1);
                jsonObject.put("vedioName", User.randomCode + "Vedio.mp4");
                handler.complete(jsonObject);
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", 0);
                jsonObject.put("vedioName", "");
                handler.complete(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures the NetEaseAVRecordUtil singleton with this activity and a wrapper handler, then
     * starts its upload. A later call replaces both. The wrapper forwards only one-argument
     * completions, converted to strings, and ignores the no-argument completion and progress
     * updates.
     */
    @JavascriptInterface
    public void uploadVedio(Object object, final CompletionHandler handler) {
        NetEaseAVRecordUtil.getInstance().context = activity;
        NetEaseAVRecordUtil.getInstance().completionHandler = new CompletionHandler() {
            @Override
            @SuppressLint("WrongConstant")
            public void complete(Object retValue) {
                handler.complete(retValue.toString());
            }

            @Override
            public void complete() {
            }

            @Override
            public void setProgressData(Object value) {
            }
        };
        NetEaseAVRecordUtil.getInstance().upLoadInit();
    }


    /**
     * Saves infoUrl and compliteUrl into ConstValue before logging in with User.account and
     * User.token, which setUserInfo must already have set. The page's handler is passed on to the
     * login helper. A missing key stops the call before login.
     */
    @JavascriptInterface
    public void startHoldAvChat(Object object, CompletionHandler handler) {
        try {
            JSONObject jsonObject = new JSONObject(object.toString());
            ConstValue.infoUrl = jsonObject.getString("infoUrl");
            ConstValue.compliteUrl = jsonObject.getString("compliteUrl");
            NetEaseVedioLoginUtil.getInstance().login(User.account, User.token, activity, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Replies with null as soon as loginOutWithoutFree returns.
     */
    @JavascriptInterface
    public void loginOutNetEasy(Object object, CompletionHandler handler) {
        NetEaseVedioLoginUtil.getInstance().loginOutWithoutFree(activity);
        handler.complete(null);
    }

    /**
     * Starts a location lookup whose listener only saves its JSON (code 1 with coordinates, or
     * code 0 with the failure message) under "locationJson" for getCacheLocation. Nothing is sent
     * to the page from here, and the recording launch below does not depend on the lookup's
     * result.
     */
    @JavascriptInterface
    public void startRecord(Object object, final CompletionHandler handler) {

        BaiduLocationUtil.getLocation(activity, new LocationSuccessListener() {
            @Override
            public void locationFailListener(String failMessage) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 0);
                    jsonObject.put("content", "定位失败，请重新尝试【" + failMessage + "】");
                    //保存jsonObject
                    SharedPreferenceUtil.setSharedStringData(activity, "locationJson", jsonObject.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void locationSuccessListener(BDLocation bdLocation) {

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 1);
                    jsonObject.put("content", "定位成功");
                    jsonObject.put("address", bdLocation.getAddrStr());
                    jsonObject.put("latitude", bdLocation.getLatitude());
                    jsonObject.put("longitude", bdLocation.getLongitude());
                    //保存jsonObject
                    SharedPreferenceUtil.setSharedStringData(activity, "locationJson", jsonObject.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        // Deletes any watermarked recording already stored for the current randomCode before a new
        // recording starts. Because randomCode is checked by setRandomCode, the path stays inside
        // waterMarkSavePath's directory.
        File file = new File(ConstValue.waterMarkSavePath + User.randomCode + "/orderRecordWithWatermark.mp4");
        if (file.exists()) {
            file.delete();
        }
        // The page's handler is given to NetEaseAVRecordUtil before RecordActivity starts. A
        // negative request code makes startActivityForResult act like startActivity, so the host
        // gets no result for this launch.
        NetEaseAVRecordUtil.getInstance().initParam(handler);
        activity.startActivityForResult(new Intent(activity, RecordActivity.class), -1500);
    }


    /**
     * Reads startTime and endTime from the preferences file named after the package. Values never
     * written come back as empty strings. This method only reads them.
     */
    @JavascriptInterface
    public void getVedioTime(Object object, CompletionHandler handler) {
        SharedPreferences p = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        String start = p.getString("startTime", "");
        String end = p.getString("endTime", "");
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("startTime", start);
            jsonObject.put("endTime", end);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        handler.complete(jsonObject);
    }

    /**
     * Passes the handler to NetUtil.checkNetWork, which does the check and the reply.
     */
    @JavascriptInterface
    public void checkNet(Object object, CompletionHandler handler) {
        NetUtil.checkNetWork(activity, handler);
    }

    /**
     * Finishes the host activity without replying to the page.
     */
    @JavascriptInterface
    //返回首页
    public void goHome(Object object, CompletionHandler handler) {
        activity.finish();
    }
    /**
     * Plays the bundled fail, success or repeat sound for result 0, 1 or 2; any other value plays
     * nothing. Each player releases itself in its completion listener once playback ends. The
     * handler is never completed, and a missing result key is only logged.
     */
    @JavascriptInterface
    public void scannerResultSoundPlay(Object object, CompletionHandler handler) {
        try {
            JSONObject jsonObject = new JSONObject(object.toString());
            int result = jsonObject.getInt("result");
            if (result == 0) {
                MediaPlayer mp = MediaPlayer.create(activity, R.raw.fail);
                mp.start();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
            } else if (result == 1) {
                MediaPlayer mp = MediaPlayer.create(activity, R.raw.success);
                mp.start();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
            } else if (result == 2) {
                MediaPlayer mp = MediaPlayer.create(activity, R.raw.repeat);
                mp.start();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a string under a key chosen by the page through SharedPreferenceUtil. It replies "1"
     * on success, or "0" when key or data is missing from the argument.
     */
    @JavascriptInterface
    public void setStorage(Object object, CompletionHandler handler) {
        try {
            JSONObject jsonObject = new JSONObject(object.toString());
            String key = jsonObject.getString("key");
            String data = jsonObject.getString("data");
            SharedPreferenceUtil.setSharedStringData(activity, key, data);
            handler.complete("1");
        } catch (JSONException e) {
            e.printStackTrace();
            handler.complete("0");

        }

    }

    /**
     * Removes the page-chosen key through SharedPreferenceUtil. It replies "1", or "0" when the
     * argument has no key.
     */
    @JavascriptInterface
    public void removeStorage(Object object, CompletionHandler handler) {
        try {
            JSONObject jsonObject = new JSONObject(object.toString());
            String key = jsonObject.getString("key");
            SharedPreferenceUtil.remove(activity, key);
            handler.complete("1");
        } catch (JSONException e) {
            e.printStackTrace();
            handler.complete("0");
        }
    }

    /**
     * Returns "" both for a key never stored and for a malformed argument, so the page cannot tell
     * the two apart.
     */
    @JavascriptInterface
    public void getStorage(Object object, CompletionHandler handler) {
        try {
            JSONObject jsonObject = new JSONObject(object.toString());
            String key = jsonObject.getString("key");
            handler.complete(SharedPreferenceUtil.getSharedStringData(activity, key, ""));
        } catch (JSONException e) {
            e.printStackTrace();
            handler.complete("");
        }
    }

    /**
     * Ignores the argument, keeps the handler in ConstValue.compliteHandle, and starts face
     * authentication on the BaiduFaceAuth singleton. This method sends no reply itself.
     */
    @JavascriptInterface
    public void authBaiduFace(Object para, CompletionHandler compliteHandle) {
        ConstValue.compliteHandle = compliteHandle;
        BaiduFaceAuth.getInstance(activity).startFaceAuth();
    }
}
