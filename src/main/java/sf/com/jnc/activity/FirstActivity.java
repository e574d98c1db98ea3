/*
 * Home screen that, on creation, reads endpoint addresses from a JSON asset into static fields of
 * ConstValue, asks for runtime permissions, and one second later asks the server for the newest
 * version. If the server version is higher, an update dialog opens, and its download progress
 * arrives by broadcast. Taps on the entries write ConstValue.jumpURL (and sometimes isSend) and
 * open MainActivity. Some entries must first pass GPS, camera and microphone checks and a signed
 * request whose reply CosAccount stores. A long press on the header exposes editors that overwrite
 * the addresses in memory. Back needs two presses within two seconds to finish.
 */
package sf.com.jnc.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJDB;

import sf.com.jnc.base.SFActivity;
import sf.com.jnc.bean.AdBean;
import sf.com.jnc.dialog.ChooseDialog;
import sf.com.jnc.dialog.VersionDialog;
import sf.com.jnc.listener.ChooseDialogClickListener;
import sf.com.jnc.listener.HttpListener;
import sf.com.jnc.util.ConstValue;
import sf.com.jnc.util.CosAccount;
import sf.com.jnc.util.HttpUtil;
import sf.com.jnc.util.SFToast;
import sf.com.jnc.util.SharedPreferenceUtil;
import sf.com.jnc.util.User;
import sf.com.jnc.view.LoadingDialog;
import sf.com.sflib.R;

import wendu.dsbridge.CompletionHandler;

/**
 * One onClick method serves every entry view that initView registers; it dispatches on the view
 * id.
 */
public class FirstActivity extends SFActivity implements View.OnClickListener {

    private RelativeLayout city;
    private ImageView city1;
    private ImageView city2;
    private RelativeLayout aty;
    private LinearLayout page2;
    private ImageView back_btn;
    private RelativeLayout rlHead;
    private TextView versionText;
    private RelativeLayout adRl;
    private RelativeLayout drankRl;
    private RelativeLayout recoveryRl;
    /**
     * Filled by ButterKnife.inject in onCreate, which must run before initView because initView
     * sets this view's click listener.
     */
    @InjectView(R.id.study)
    TextView study;
    /**
     * Shown in onCreate, and every outcome of versionRequest dismisses it, including success,
     * failure, error and both local exceptions.
     */
    private ProgressDialog versionProgressDialog;


    private Button submit;
    private EditText huodongEt;
    private EditText shouEt;
    private EditText faEt;
    private EditText drankEt;
    private EditText huishouEt;
    private LinearLayout beatLayout;
    private LinearLayout btn_report;


    /**
     * Replaced on each checkJump call, so only the dialog from the latest call is dismissed by its
     * callbacks.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        // Must follow setContentView, which gives it the layout to search, and precede initView,
        // which uses study.
        ButterKnife.inject(this);
        initView();
        // Sends the GPS switch broadcast without waiting for any answer, so onResume may still
        // warn that GPS is off.
        openGps();

        //设置URl
        setURl();
        //动态权限申请
        checkPermissions();

        versionProgressDialog = new ProgressDialog(this);
        versionProgressDialog.setMessage("最新版本检测中，请稍等");
        versionProgressDialog.setCancelable(false);
        versionProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        versionProgressDialog.show();


        // The 666 marker is the only value handleMessage acts on; the one-second delay runs
        // versionRequest after onCreate has returned, so ConstValue.requestURl has already been
        // filled by setURl.
        Message msg = Message.obtain();
        msg.arg1 = 666;
        handler.sendMessageDelayed(msg, 1000);
        // Writes a marker under isFirst the first time only; this class never reads it back.
        if (SharedPreferenceUtil.getSharedStringData(this, "isFirst", "").equals("")) {

            SharedPreferenceUtil.setSharedStringData(this, "isFirst", "111");
        }

        // When the AdBean table in KJDB holds no rows, both local picture caches are wiped.
        List<AdBean> dbList = KJDB.create(this).findAll(AdBean.class);
        if (dbList.size() == 0) {


            //图片缓存路径
            File pictureFileDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), "MyApp");
            if (!pictureFileDir.exists()) {

                pictureFileDir.mkdirs();

            }

            //删除当前本地图片和视频
            deleteDir(pictureFileDir + File.separator);

            // The second cache folder, under the external storage root, is removed the same way if
            // it exists.
            deleteDir(Environment.getExternalStorageDirectory() + "/jnc_sf_img");
        }


    }

    /**
     * Created while the activity is constructed on the main thread, so messages are handled on
     * that thread's looper and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 666) {
                versionRequest();
            }
        }
    };


    /**
     * Sends a GET with platform=android to ConstValue.requestURl; on success it compares the
     * installed version with the reported one and either offers the update or shows a toast.
     */
    private void versionRequest() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("platform", "android");
            HttpUtil.getInstance().get(this, ConstValue.requestURl, jsonObject, new HttpListener() {
                @Override
                public void onSuccess(JSONObject result, String msg) {

                    // Each callback checks both isFinishing and isShowing, so a reply that arrives
                    // after the screen closes does not touch its window.
                    if (!isFinishing() && versionProgressDialog.isShowing()) {
                        versionProgressDialog.dismiss();
                    }
                    try {

                        PackageManager manager = getPackageManager();
                        PackageInfo packageInfo = manager.getPackageInfo(getPackageName(), 0);
                        // Versions are compared as integers with the dots removed; for example
                        // "1.2.3" becomes 123.
                        int currentVersion = Integer.parseInt(packageInfo.versionName.replace(".", ""));

                        String url = "";

                        String currentVersionRequest = "";

                        boolean showCancel = false;

                        try {
                            currentVersionRequest = result.getString("currentVersion");
                            url = result.getString("downLoadUrl");


                            // Any isMust value other than 1 lets the user cancel; 1 makes the
                            // update dialog non-cancelable.
                            if (result.getInt("isMust") != 1) {
                                showCancel = true;
                            }

                        } catch (JSONException e) {
                            // A reply without these fields is no answer, as a failed request.
                            e.printStackTrace();
                            return;
                        }


                        // Passed to the dialog as an empty description.
                        String des = "";
                        // Example: installed 123 and server "1.3.0" gives 130; 123 < 130, so the
                        // update dialog opens, while equal or higher values only show the toast.
                        if (currentVersion < Integer.parseInt(currentVersionRequest.replace(".", ""))) {
                            //请求下载最新版本

                            showUpVersionDialog(url, des, showCancel);
                        } else {
                            SFToast.showMessage(FirstActivity.this, "已是最新版本");
                        }


                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFail(String result) {
                    if (!isFinishing() && versionProgressDialog.isShowing()) {
                        versionProgressDialog.dismiss();
                    }
                }

                @Override
                public void onError(String result) {
                    if (!isFinishing() && versionProgressDialog.isShowing()) {
                        versionProgressDialog.dismiss();
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            if (!isFinishing() && versionProgressDialog.isShowing()) {
                versionProgressDialog.dismiss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (!isFinishing() && versionProgressDialog.isShowing()) {
                versionProgressDialog.dismiss();
            }
        }

    }


    /**
     * Deletes the path and everything under it; a missing path does nothing.
     */
    public static void deleteDir(String path) {
        File dir = new File(path);
        if (dir.exists()) {
            deleteDirWihtFile(dir);
        }
    }

    // 递归删除目录中的子目录下
    public static void deleteDirWihtFile(File dir) {
        // Returns quietly for null, missing, or plain-file arguments, so only directories are
        // walked.
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        // listFiles returns null when the directory cannot be read, which ends the walk here.
        if (dir.listFiles() == null) {
            return;
        }
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWihtFile(file); // 递规的方式删除文件夹
        }
        // Succeeds only once the directory is empty; File.delete returns false instead of
        // throwing, so a child that could not be deleted leaves its parents in place.
        dir.delete();// 删除目录本身
    }


    @Override
    protected void onResume() {
        super.onResume();


        // Runs on every return to the screen; it only warns and does not block the user.
        if (!isOPen(this)) {

            SFToast.showMessage(this, "GPS未开启，请先开启");

        }
    }

    /**
     * Must run after setContentView so findViewById sees the inflated layout.
     */
    public void initView() {
        recoveryRl = findViewById(R.id.recoveryRl);
        city = findViewById(R.id.city);
        city1 = findViewById(R.id.city1);
        city2 = findViewById(R.id.city2);
        aty = findViewById(R.id.aty);
        page2 = findViewById(R.id.page2);
        back_btn = findViewById(R.id.back_btn);
        rlHead = findViewById(R.id.rlHead);
        versionText = findViewById(R.id.versionText);
        adRl = findViewById(R.id.adRl);
        drankRl = findViewById(R.id.drankRl);
        submit = findViewById(R.id.submit);
        huodongEt = findViewById(R.id.huodongEt);
        shouEt = findViewById(R.id.shouEt);
        faEt = findViewById(R.id.faEt);
        drankEt = findViewById(R.id.drankEt);
        huishouEt = findViewById(R.id.huishouEt);
        beatLayout = findViewById(R.id.beatLayout);
        btn_report = findViewById(R.id.btn_report);


        city1.setOnClickListener(this);
        city2.setOnClickListener(this);
        aty.setOnClickListener(this);
        city.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        adRl.setOnClickListener(this);
        study.setOnClickListener(this);
        recoveryRl.setOnClickListener(this);
        drankRl.setOnClickListener(this);
        btn_report.setOnClickListener(this);


        try {
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            versionText.setText("当前版本：v" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // A long press opens the editor panel filled with the addresses currently held in
        // ConstValue.
        rlHead.setLongClickable(true);
        rlHead.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public boolean onLongClick(View v) {
                beatLayout.setVisibility(View.VISIBLE);
                huodongEt.setText(ConstValue.urlParty);
                shouEt.setText(ConstValue.urlCity1);
                faEt.setText(ConstValue.urlCity2);
                huishouEt.setText(ConstValue.urlRecovery);
                drankEt.setText(ConstValue.urlDrank);
                return true;
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                // Writes only the static fields in memory; the next onCreate runs setURl and
                // reloads them from the asset. The report address is not among the edited ones.
                ConstValue.urlParty = huodongEt.getText().toString();
                ConstValue.urlCity1 = shouEt.getText().toString();
                ConstValue.urlCity2 = faEt.getText().toString();
                ConstValue.urlRecovery = huishouEt.getText().toString();
                ConstValue.urlDrank = drankEt.getText().toString();
                beatLayout.setVisibility(View.GONE);

            }
        });
    }


    /**
     * Probes the default camera by opening it and writing its own parameters back; any exception,
     * including the one raised when open returns null on a device without a back camera, yields
     * false.
     */
    public static boolean isCameraUseable() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            canUse = false;
        }
        // Released whenever opened, so the probe does not keep the camera from later users.
        if (mCamera != null) {
            mCamera.release();
        }
        return canUse;
    }

    /**
     * Starts a 22050 Hz mono 16-bit recording; if the recorder stays stopped or any step throws,
     * the microphone is treated as unavailable.
     */
    public boolean isVoicePermission() {
        int sampleRate = 22050;
        try {
            int bufferSize = AudioRecord.getMinBufferSize(sampleRate,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize); // 录音组件
            audioRecord.startRecording();// 开始录制
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                audioRecord.release();
                return false;
            } else {
                audioRecord.release();
                return true;
            }
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Maps the chosen label to a URL by position and opens VideoPlayerActivity with it under the
     * uri extra.
     */
    public void showStudy() {
        final String[] urls = {"https://videos.example/video/banquet.mp4",
                "",
                "https://videos.example/video/advertisement.mp4"
        };
        //弹出选择
        ChooseDialog chooseDialog = new ChooseDialog(this, new String[]{"观看调研使用教程", "观看配送使用教程", "观看广告调研使用教程"}, null, new ChooseDialogClickListener() {
            @Override
            public void onCLick(String str) {

                // A label that matches none of the three falls back to index 0; the second slot
                // passes an empty string.
                int index = 0;
                if (str.equals("观看调研使用教程")) {
                    index = 0;
                } else if (str.equals("观看配送使用教程")) {
                    index = 1;
                } else if (str.equals("观看广告调研使用教程")) {
                    index = 2;
                }


                Intent intent1 = new Intent(FirstActivity.this, VideoPlayerActivity.class);
                intent1.putExtra("uri", urls[index]);
                startActivity(intent1);

            }
        });
        chooseDialog.show();
    }

    /**
     * Entries that open MainActivity set ConstValue.jumpURL first and hide page2 and the back
     * button, so the screen is at its top level when the user returns.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens AdActivity with an empty index string in the bundle.
            case R.id.adRl:

                Bundle bundle = new Bundle();
                bundle.putString("index", "");

                pushActivity(this, AdActivity.class, bundle);

                break;
            // Dispatch sets isSend to true before opening, unlike collection and report, which set
            // it to false.
            case R.id.city2:
                //配送
                ConstValue.isSend = true;
                ConstValue.jumpURL = ConstValue.urlCity2;

                Intent intent2 = new Intent(this, MainActivity.class);
                startActivity(intent2);
                page2.setVisibility(View.GONE);
                back_btn.setVisibility(View.GONE);


                break;
            case R.id.city1:
                //收集
                ConstValue.isSend = false;
                ConstValue.jumpURL = ConstValue.urlCity1;

                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                page2.setVisibility(View.GONE);
                back_btn.setVisibility(View.GONE);

                break;

            // Uses urlCityReport, which the long-press editor does not expose.
            case R.id.btn_report:
                ConstValue.isSend = false;
                ConstValue.jumpURL = ConstValue.urlCityReport;

                Intent intent8 = new Intent(this, MainActivity.class);
                startActivity(intent8);
                page2.setVisibility(View.GONE);
                back_btn.setVisibility(View.GONE);

                break;
            // Drank and recovery leave isSend unchanged, so it keeps whatever the last entry set.
            case R.id.drankRl:

                ConstValue.jumpURL = ConstValue.urlDrank;

                Intent intent5 = new Intent(this, MainActivity.class);
                startActivity(intent5);
                page2.setVisibility(View.GONE);
                back_btn.setVisibility(View.GONE);

                break;

            case R.id.recoveryRl:

                ConstValue.jumpURL = ConstValue.urlRecovery;

                Intent intent4 = new Intent(this, MainActivity.class);
                startActivity(intent4);
                page2.setVisibility(View.GONE);
                back_btn.setVisibility(View.GONE);

                break;
            // Checks run in order GPS, camera, then microphone; the first failure shows a toast
            // and returns before any network call.
            case R.id.aty:
                //活动


                if (!isOPen(this)) {
                    SFToast.showMessage(this, "GPS未开启，请先开启");
                    return;
                }

                if (!isCameraUseable()) {
                    SFToast.showMessage(this, "请先开启相机权限");
                    return;
                }
                if (!isVoicePermission()) {

                    SFToast.showMessage(this, "请先开启麦克风权限");
                    return;
                }


                // Only the successful signed request reaches complete(Object), which opens the
                // activity address; the other two callbacks are unused here.
                checkJump("AWSOBS", new CompletionHandler() {
                    @Override
                    public void complete(Object retValue) {

                        ConstValue.jumpURL = ConstValue.urlParty;

                        Intent intent = new Intent(FirstActivity.this, MainActivity.class);
                        startActivity(intent);
                        page2.setVisibility(View.GONE);
                        back_btn.setVisibility(View.GONE);
                    }

                    @Override
                    public void complete() {

                    }

                    @Override
                    public void setProgressData(Object value) {

                    }
                });


                break;
            // Instead of opening a screen, a successful check reveals the second-level page2 with
            // its back button.
            case R.id.city:
                //同城快递

                if (!isOPen(this)) {
                    SFToast.showMessage(this, "GPS未开启，请先开启");
                    return;
                }

                checkJump("JNCEXPRESS", new CompletionHandler() {
                    @Override
                    public void complete(Object retValue) {

                        ConstValue.isSend = false;
                        page2.setVisibility(View.VISIBLE);
                        back_btn.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void complete() {

                    }

                    @Override
                    public void setProgressData(Object value) {

                    }
                });


                break;
            case R.id.back_btn:
                page2.setVisibility(View.GONE);
                back_btn.setVisibility(View.GONE);
                break;
            case R.id.study:
                //教程
                showStudy();
                break;

            default:
                break;
        }
    }


    @SuppressLint("WrongConstant")
    public void checkVedio() {
        File file = new File(ConstValue.waterMarkSavePath + User.randomCode + "/orderRecordWithWatermark.mp4");

        file.exists();
    }

    /**
     * Fills ConstValue from the asset JSON. getString throws at the first missing key, so that
     * field and every later one keep their earlier values. An empty string from getFromAssets
     * fails at parsing and leaves every field unchanged.
     */
    public void setURl() {

        try {
            JSONObject obj = new JSONObject(getFromAssets());
            ConstValue.urlCity1 = obj.getString("collection");
            ConstValue.urlCity2 = obj.getString("dispatch");
            ConstValue.urlCityReport = obj.getString("urlCityReport");
            ConstValue.urlParty = obj.getString("activity");
            ConstValue.urlRecovery = obj.getString("recovery");
            ConstValue.reFerer = obj.getString("referer");
            ConstValue.requestURl = obj.getString("requestUrl");
            ConstValue.urlDrank = obj.getString("drank");
            ConstValue.refreeAccount = obj.getString("refreeAccount");
            ConstValue.ad = obj.getString("ad");
            ConstValue.paramConfigByCode = obj.getString("paramConfigByCode");
            ConstValue.urlOCR = obj.getString("ocr");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The DEV channel reads config.sit.json and any other channel reads config.json. Lines are
     * joined without newlines, which JSON tolerates. Any failure returns an empty string.
     */
    public String getFromAssets() {
        try {
            String enviroment = ConstValue.getChannelName(this).equals("DEV") ? "config.sit.json" : "config.json";
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(enviroment));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            while ((line = bufReader.readLine()) != null) {
                Result += line;
            }
            bufReader.close();
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Only the GPS provider counts; network-based location alone still reports off.
     */
    public boolean isOPen(final Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS定位
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gps ) {
            return true;

        }
        return false;

    }

    /**
     * If even one permission in the list is missing, the whole list is requested with request code
     * 1; below Android 6.0 nothing is asked.
     */
    public void checkPermissions() {


        final String[] PERMISSIONS = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_PRIVILEGED,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.CHANGE_NETWORK_STATE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.REQUEST_INSTALL_PACKAGES,
                Manifest.permission.READ_PHONE_STATE
        };

        //android 6.0以上需要动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean permissionGet = true;
            for (int i = 0; i < PERMISSIONS.length; i++) {
                if (ContextCompat.checkSelfPermission(this,
                        PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                    permissionGet = false;
                    break;
                }
            }
            if (!permissionGet) {
                requestPermissions(PERMISSIONS, 1);
            }
        }


    }

    VersionDialog versionDialog;

    /**
     * Each call registers a new receiver for ACTION_UPDATEUI and replaces the field. Choosing exit
     * in the dialog finishes this activity.
     */
    public void showUpVersionDialog(String downloadUrl, String des, boolean showCancel) {

        versionDialog = new VersionDialog(this, downloadUrl, des, showCancel);
        versionDialog.exitListener = new VersionDialog.ExitListener() {
            @Override
            public void exitListener() {
                FirstActivity.this.finish();
            }
        };

        final IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPDATEUI);
        broadcastReceiver = new UpdateUIBroadcastReceiver();
        registerReceiver(broadcastReceiver, filter);


        versionDialog.show();
    }

    /**
     * The receiver accepts only broadcasts carrying exactly this action string.
     */
    public static final String ACTION_UPDATEUI = "action.updateUI";
    UpdateUIBroadcastReceiver broadcastReceiver;

    /**
     * Reads the progress extra, defaulting to 0, into the dialog's bar while the dialog is
     * showing; at 100 it closes the dialog and unregisters itself.
     */
    private class UpdateUIBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (versionDialog.isShowing()) {

                int num = intent.getIntExtra("progress", 0);
                versionDialog.progressBar1.setProgress(num);

                if (num == 100) {
                    if (versionDialog.isShowing() && !isFinishing()) {
                        versionDialog.dismiss();
                    }
                    // Clearing the field keeps onDestroy from unregistering a second time, which
                    // would throw IllegalArgumentException.
                    if (broadcastReceiver != null) {
                        unregisterReceiver(broadcastReceiver);
                        broadcastReceiver = null;
                    }

                }
            }
        }

    }


    @Override
    protected void onDestroy() {
        // A download that fails or outlives the screen never reaches 100.
        if (broadcastReceiver != null) {
            // The field is null when no update dialog was opened or the download already reached
            // 100.
            unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show the toast.
     */
    private long exitTime = 0;

    @SuppressLint("WrongConstant")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // If page2 is visible, back only hides it. Otherwise a first press at 10000 ms shows the
        // toast. A second press at 11500 is 1500 ≤ 2000 and finishes. A press at 12500 is 2500 >
        // 2000 and shows the toast again, restarting the window.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (page2.getVisibility() == View.GONE) {

                if ((System.currentTimeMillis() - exitTime) > 2000) {

                    Toast.makeText(getApplicationContext(), "再按一次退出程序",
                            Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {


                    finish();

                }

            } else {
                page2.setVisibility(View.GONE);
                back_btn.setVisibility(View.GONE);
            }
            return true;


        } else {
            return super.onKeyDown(keyCode, event);
        }


    }


    /**
     * Broadcasts the custom GPS action with switch=true and reads no result.
     */
    void openGps() {
        Intent intent = new Intent();
        intent.setAction("com.sfexpress.interface.gps");
        intent.putExtra("switch", true);

        sendBroadcast(intent);
    }


    /**
     * Stores sysCode in ConstValue before the request, shows a new loading dialog, and posts a
     * signed request to ConstValue.paramConfigByCode. On success CosAccount saves the reply and
     * complete("1") runs. onFail shows a toast, while onError only closes the dialog.
     */
    public void checkJump(String sysCode, final CompletionHandler handler) {
        try {
            ConstValue.sysCode = sysCode;
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();


            HttpUtil.getInstance().postSign(sysCode, this, ConstValue.paramConfigByCode, new HttpListener() {
                @Override
                public void onSuccess(JSONObject result, String msg) {

                    loadingDialog.dismiss();
                    try {
                        // If parsing the account throws, complete is skipped and the user sees the
                        // retry toast instead.
                        CosAccount.setAccount(result);
                        handler.complete("1");


                    } catch (JSONException e) {
                        e.printStackTrace();
                        SFToast.showMessage(FirstActivity.this, "网络不佳，请重新尝试");
                    }

                }

                @Override
                public void onFail(String result) {
                    loadingDialog.dismiss();
                    SFToast.showMessage(FirstActivity.this, "网络不佳，请重新尝试");
                }

                @Override
                public void onError(String result) {
                    loadingDialog.dismiss();

                }
            });

        } catch (UnsupportedEncodingException e) {
            // An encoding failure closes the dialog and shows the same retry toast as a failed
            // request.
            e.printStackTrace();
            loadingDialog.dismiss();
            SFToast.showMessage(this, "网络不佳，请重新尝试");

        }

    }


}
