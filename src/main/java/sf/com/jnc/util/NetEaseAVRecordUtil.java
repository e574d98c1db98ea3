/*
 * Records a short video with the NetEase recorder, merges the recorded segments into one
 * watermarked file, and uploads that file to NOS, reporting the result through a DSBridge
 * CompletionHandler. Control flows startRecord (preview, broadcast receiver, delayed first
 * segment), then pause/resumeRecord (extra numbered segments), then stopRecord (teardown) into
 * addWaterMark (transcoding on an AsyncTask). It continues through sureUpload (confirm dialog),
 * upLoadInit, mHandler and httpUpload (background upload thread), ending in uploadSuccess (vid
 * query). All steps share the singleton's fields: the activity, the recorder, the segment counter
 * and the NOS token, bucket and object. The handler from initParam receives a vid on success, ""
 * on failure and "-1" when the user defers the upload.
 */
package sf.com.jnc.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.netease.cloud.nos.android.core.CallRet;
import com.netease.transcoding.TranscodingAPI;
import com.netease.transcoding.TranscodingNative;
import com.netease.transcoding.record.MediaRecord;
import com.netease.vcloud.video.effect.VideoEffect;
import com.netease.vcloud.video.render.NeteaseView;
import com.netease.vcloudnosupload.NOSUpload;
import com.netease.vcloudnosupload.NOSUploadHandler;

import java.io.File;
import java.io.FileDescriptor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import sf.com.jnc.activity.MainActivity;
import sf.com.jnc.activity.RecordActivity;
import sf.com.sflib.R;

import wendu.dsbridge.CompletionHandler;

/**
 * Kept as one shared instance because recording, transcoding and upload callbacks all read and
 * write the same fields across several activity events.
 */
public class NetEaseAVRecordUtil {

    public static final int MSG_INIT_SUCCESS = 0;
    public static final int MSG_INIT_FAIL = 1;
    public static final int MSG_QUERYVIDEO_SUCCESS = 2;
    public static final int MSG_QUERYVIDEO_FAIL = 3;

    /**
     * Created lazily on the first getInstance call and reused by every later call.
     */
    public static NetEaseAVRecordUtil instance;
    //录制对象
    public MediaRecord mMediaRecord;
    /**
     * The recording activity passed to startRecord; used for toasts, dialogs, receiver
     * registration and finish().
     */
    public Activity context;
    private audioMixVolumeMsgReceiver audioMixVolumeMsgReceiver;
    /**
     * Completed exactly once per outcome by the upload paths: with the vid, with "" on failure, or
     * with "-1" from noSureUploadClick.
     */
    public CompletionHandler completionHandler;

    //上传工具类
    public NOSUpload nosUpload;
    /**
     * The watermarked output that is uploaded; the same path addWaterMark writes to.
     */
    public File file;
    /**
     * Non-null only while putFileByHttp is running; every upload callback resets it to null.
     */
    public NOSUpload.UploadExecutor executor;
    public ProgressDialog upLoadDialog;

    //记录录制时间
    public int recoredTime = 0;
    /**
     * Number of extra segments started by resumeRecord; segment N is written to orderRecordN.mp4,
     * and addWaterMark uses this count to rebuild the file list.
     */
    int recordTimes = 0;
    /**
     * True between pause and the next resumeRecord or stopRecord.
     */
    public boolean isStop = false;

    /**
     * Must be called before the upload flow finishes, since most result paths call
     * completionHandler without a null check.
     */
    public void initParam(CompletionHandler completionHandler) {
        this.completionHandler = completionHandler;
    }

    public static NetEaseAVRecordUtil getInstance() {
        if (instance == null) {
            instance = new NetEaseAVRecordUtil();
        }
        return instance;
    }

    /**
     * Each resume starts a new numbered file instead of appending, because the recorder writes one
     * file per startRecord call; after two pause/resume cycles recordTimes is 2 and the files are
     * orderRecord1.mp4 and orderRecord2.mp4.
     */
    public void resumeRecord() {
        isStop = false;
        recordTimes++;

        // The counter is incremented first, so numbering starts at 1 and never collides with the
        // unnumbered first segment orderRecord.mp4.
        String path = ConstValue.savePath + User.randomCode + "/orderRecord" + recordTimes + ".mp4";

        mMediaRecord.startRecord(path);

    }

    /**
     * Stopping the recorder closes the current segment file; resumeRecord then opens a new one.
     */
    public void pause() {
        isStop = true;
        mMediaRecord.stopRecord();
    }

    /**
     * Tears down in the reverse order of startRecord: stop the recording, stop the preview, queue
     * work on the GL thread, destroy the preview, uninitialise the recorder, then drop the
     * receiver.
     */
    public void stopRecord() {
        isStop = false;
        SFToast.showMessage(context, "录制结束");
        mMediaRecord.stopRecord();
        mMediaRecord.stopVideoPreview();
        releaseFuEffect();
        mMediaRecord.destroyVideoPreview();
        mMediaRecord.unInit();
        // The receiver was registered in startRecord; Android throws if an unregistered receiver
        // is removed, so stopRecord must follow exactly one startRecord.
        context.unregisterReceiver(audioMixVolumeMsgReceiver);


        // addWaterMark receives the segment count before it is reset to 0; resetting first would
        // make the merge see only the first segment.
        addWaterMark(recordTimes);
        recordTimes = 0;

    }

    /**
     * Builds the recorder with the activity as its message handler, starts a 440x330 preview at 16
     * fps, and schedules the first segment three seconds later through handler.
     */
    public void startRecord(RecordActivity context, NeteaseView neteaseView) {

        this.context = context;

        MediaRecord.MediaRecordPara mMediaRecordPara = new MediaRecord.MediaRecordPara();

        mMediaRecordPara.setAppKey(ConstValue.appKey);
        mMediaRecordPara.setContext(this.context.getApplicationContext());
        // Recorder status messages go to the activity itself, not to this class.
        mMediaRecordPara.setMessageHandler(context);

        mMediaRecord = new MediaRecord(mMediaRecordPara);
        MediaRecord.VideoPara videoPara = new MediaRecord.VideoPara();

        videoPara.setFps(16);
        videoPara.setWidth(440);
        videoPara.setHeight(330);
        // With 440x330 at 16 fps, getBitrate yields 325248.
        videoPara.setBitrate(getBitrate(videoPara));


        //视频预览。
        mMediaRecord.startVideoPreviewEx(neteaseView, false, videoPara);

        //音效广播注册
        audioMixVolumeMsgReceiver = new audioMixVolumeMsgReceiver();
        // The receiver listens for both actions, but it reads its extras the same way whichever
        // action arrives.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AudioMixVolume");
        intentFilter.addAction("AudioMix");
        this.context.registerReceiver(audioMixVolumeMsgReceiver, intentFilter);
        Message msg = Message.obtain();
        // arg1 = 1000 is the marker that handler checks to start the first segment.
        msg.arg1 = 1000;
        SFToast.showMessage(this.context, "3秒后自动开始录制");
        // The delay gives the preview time to show before recording starts, matching the toast's
        // three-second notice.
        handler.sendMessageDelayed(msg, 3000);

    }

    /**
     * Handles the delayed start from startRecord; messages with any other arg1 are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1000) {
                SFToast.showMessage(context, "已开始录制（点击下方按钮结束结束录制）");

                // The first segment always goes to the unnumbered orderRecord.mp4, which
                // addWaterMark puts first in the merge list.
                String path = ConstValue.savePath + User.randomCode + "/orderRecord.mp4";
                mMediaRecord.startRecord(path);
            }

        }
    };

    /**
     * Bitrate is pixels times fps times 0.14, computed in integer math with the division last to
     * keep precision.
     */
    public static int getBitrate(MediaRecord.VideoPara videoPara) {
        int size = videoPara.getWidth() * videoPara.getHeight();
        int fps = videoPara.getFps();
        // For 440x330 at 16 fps: 145200 * 16 = 2323200, * 14 = 32524800, / 100 = 325248.
        return size * fps * 14 / 100;
    }

    /**
     * 释放 fu 特效资源
     */
    private void releaseFuEffect() {
        mMediaRecord.postOnGLThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Merges orderRecord.mp4 and orderRecord1..N.mp4 into orderRecordWithWatermark.mp4 with a
     * bitmap watermark in the bottom-right corner, then deletes the sources or finishes the
     * activity depending on the result code.
     */
    public void addWaterMark(int myRecordTimes) {


        //初始化传入AppKey即可
        TranscodingAPI.getInstance().init(context.getApplicationContext(), ConstValue.appKey);

        // One watermark, one source set and one output are bundled into transcodePara and handed
        // to the AsyncTask.
        TranscodingAPI.TranWaterMark marks = new TranscodingAPI.TranWaterMark();
        TranscodingAPI.TranSource source = new TranscodingAPI.TranSource();
        TranscodingAPI.TranOut out = new TranscodingAPI.TranOut();
        //视图转 Bitmap
        marks.setBitmap(ViewToBitmap.getBitmapFromView(context, false, "", null));
        // The offsets 10 and 10 below are measured from the corner chosen here.
        marks.setRect(VideoEffect.Rect.rightBottom); // 设置水印位置为右下
        marks.setX(10);
        marks.setY(10);
        marks.setStart(0);
        // The watermark spans from 0 for recoredTime scaled by 1000, so recoredTime must be set
        // before stopRecord runs.
        marks.setDuration(recoredTime * 1000);
        // Cleared so the next recording does not reuse this duration.
        recoredTime = 0;

        final TranscodingAPI.TranscodePara transcodePara = new TranscodingAPI.TranscodePara();

        //设置解码相关参数
        List<String> list = new ArrayList<>();

        // Order matters for the merge: the unnumbered first segment, then the resumed segments in
        // the order they were recorded.
        list.add(ConstValue.savePath + User.randomCode + "/orderRecord.mp4");

        // With myRecordTimes = 2 the list becomes orderRecord.mp4, orderRecord1.mp4,
        // orderRecord2.mp4; with 0 only the first file is merged.
        if (myRecordTimes > 0) {
            for (int i = 1; i < myRecordTimes + 1; i++) {
                list.add(ConstValue.savePath + User.randomCode + "/orderRecord" + i + ".mp4");
            }
        }



        // The array conversion keeps the list order, which is the playback order of the merged
        // output.
        source.setFilePaths(list.toArray(new String[list.size()]));
        source.setAudioVolume(1.0f);
        //设置输出。
        out.setFilePath(ConstValue.waterMarkSavePath + User.randomCode + "/orderRecordWithWatermark.mp4");
        //在编码参数里加入解码参数、输出视频参数。
        transcodePara.setSource(source);
        transcodePara.setOut(out);

        //设置水印
        transcodePara.setWaterMarks(new TranscodingAPI.TranWaterMark[]{marks});
        //开始转码
        new AsyncTask<TranscodingAPI.TranscodePara, Integer, Integer>() {
            // Created on the UI thread in onPreExecute before doInBackground runs, and cleared in
            // onPostExecute or onCancelled.
            ProgressDialog dialog;

            @Override
            protected Integer doInBackground(final TranscodingAPI.TranscodePara... params) {
                // Only the first parameter is used; execute passes exactly one.
                TranscodingAPI.TranscodePara mTranscodePara = params[0];
                // The native transcoder reports current/total; total becomes the bar's maximum and
                // current is sent through publishProgress so the UI thread updates the bar.
                mTranscodePara.getOut().setCallBack(new TranscodingNative.NativeCallBack() {
                    @Override
                    public void progress(int current, int total) {
                        //总时长为 total， 当前进度为 current。根据每次回调的值来更新进度。
                        dialog.setMax(total);
                        publishProgress(current);
                    }
                });

                // Blocks this worker thread until transcoding ends; the returned code selects the
                // branch in onPostExecute.
                return TranscodingAPI.getInstance().VODProcess(mTranscodePara);
            }

            @Override
            protected void onPreExecute() {
                // Built here because onPreExecute runs on the UI thread, as a dialog requires.
                dialog = new ProgressDialog(context);
                dialog.setMessage("开始短视频处理");
                dialog.setCancelable(false);


                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        //当需要停止转码时调用该接口
                        TranscodingAPI.getInstance().stopVODProcess();
                    }
                });
                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dialog.show();
            }

            // Dismisses the dialog if the task is cancelled, since onPostExecute does not run in
            // that case.
            @Override
            protected void onCancelled() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                dialog.setMessage("短视频处理中，请稍后...");
                dialog.setProgress(values[0]);
            }

            @Override
            protected void onPostExecute(Integer result) {

                dialog.dismiss();
                dialog = null;

                // Codes 5, 6, 7, 9, 10 and 11 only show a toast and keep the source segments; 8
                // discards the recording; any other value is treated as success.
                switch (result) {
                    case 5:
                        SFToast.showMessage(context, "短视频处理失败，输入文件为空");

                        break;

                    case 6:
                        SFToast.showMessage(context, "短视频处理失败，无法创建目标文件，请检查目标文件地址或SD卡权限");


                        break;
                    case 7:
                        SFToast.showMessage(context, "短视频处理失败，上一次未处理完毕");

                        break;
                    case 9:
                        SFToast.showMessage(context, "短视频处理失败，原始文件没有视频或音频");

                        break;
                    case 10:
                        SFToast.showMessage(context, "短视频处理失败，混音文件解析失败");


                        break;
                    case 11:
                        SFToast.showMessage(context, "短视频处理失败，媒体文件不支持，或参数设置错误");


                        break;

                    // This code makes the user record again: the first segment and each numbered
                    // segment are deleted, then the activity is closed.
                    case 8:
                        SFToast.showMessageLong(context, "短视频处理失败，请重新录制");

                        File delete1 = new File(ConstValue.savePath + User.randomCode + "/orderRecord.mp4");
                        if (delete1.exists()) {
                            delete1.delete();
                        }

                        // The loop bound myRecordTimes + 1 covers orderRecord1 through
                        // orderRecordN, the same files that were merged.
                        for (int i = 1; i < myRecordTimes + 1; i++) {
                            File deleteMy = new File(ConstValue.savePath + User.randomCode + "/orderRecord" + i + ".mp4");
                            if (deleteMy.exists()) {
                                deleteMy.delete();
                            }

                        }


                        context.finish();
                        break;
                    // On success the sources are no longer needed because the watermarked file
                    // holds their content.
                    default:
                        SFToast.showMessage(context, "转码已完成");

                        //转码成功，删除源文件
                        File delete = new File(ConstValue.savePath + User.randomCode + "/orderRecord.mp4");
                        if (delete.exists()) {
                            delete.delete();
                        }

                        for (int i = 1; i < myRecordTimes + 1; i++) {
                            File deleteMy = new File(ConstValue.savePath + User.randomCode + "/orderRecord" + i + ".mp4");
                            if (deleteMy.exists()) {
                                deleteMy.delete();
                            }

                        }


                        // The upload is not started directly; the user must confirm it in the
                        // dialog first.
                        sureUpload();


                        break;
                }
            }


        }.execute(transcodePara);
    }

    /**
     * Configures the uploader with the app key and the User account and token, then asks NOS for
     * an upload token, bucket and object for the watermarked file.
     */
    public void upLoadInit() {

        //获取上传句柄
        nosUpload = NOSUpload.getInstace(context);

        // setConfig is applied before fileUploadInit, because the init call depends on these
        // credentials.
        final NOSUpload.Config config = new NOSUpload.Config();
        config.appKey = ConstValue.appKey;
        config.accid = User.viedoUpLoadAccount;
        config.token = User.viedoUpLoadToken;

        //设置上传句柄属性，一般在初始化上传句柄后调用一次即可。
        nosUpload.setConfig(config);

        // Same path that addWaterMark writes to; httpUpload uploads this file object.
        file = new File(ConstValue.waterMarkSavePath + User.randomCode + "/orderRecordWithWatermark.mp4");

        // The display name carries a timestamp, so separate uploads get different names.
        String fileName = "jsc-sf-" + new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss").format(new Date(System.currentTimeMillis()));

        //初始化接口为上传前最开始调用的方法，在uploadInit获取到结果后会回调NOSUploadHandler.UploadInitCallback对象。
        nosUpload.fileUploadInit(file.getName(), fileName, -1, -1, null, null, -1, null, new NOSUploadHandler.UploadInitCallback() {
            // The three values are stored before the message is sent, because httpUpload reads
            // them when mHandler handles MSG_INIT_SUCCESS.
            @Override
            public void onSuccess(String token, String bucket, String object) {

                //上传token
                mNosToken = token;
                //上传空间
                mBucket = bucket;
                //上传Object。
                mObject = object;
                // Passes the result through mHandler so httpUpload starts from the handler's
                // thread rather than inside the SDK callback.
                Message msg = Message.obtain(mHandler, MSG_INIT_SUCCESS);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                Message msg = Message.obtain(mHandler, MSG_INIT_FAIL);
                msg.arg1 = errCode;
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });

    }

    /**
     * Lets other components control background music during recording through broadcasts: an
     * optional volume extra, plus a command code 1 to start, 2 to resume, 3 to pause and 4 to
     * stop.
     */
    public class audioMixVolumeMsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 设置播放音效的音量，范围为 0.0 ~ 1.0
            float audioMixVolumeMSG = intent.getFloatExtra("AudioMixVolumeMSG", -1f);
            // -1 is the default used when no volume extra is sent, so a message that only carries
            // a command leaves the volume unchanged.
            if (audioMixVolumeMSG != -1 && mMediaRecord != null) {
                mMediaRecord.setMusicVolume(audioMixVolumeMSG);
            }
            //设置播放音效的路径
            int audioMixMSG = intent.getIntExtra("AudioMixMSG", 0);
            // The file name is resolved under the mixAudio asset folder and is only read for
            // command 1.
            String filePath = intent.getStringExtra("AudioMixFilePathMSG");
            // Command 0, the default when the extra is missing, and any other unlisted value do
            // nothing.
            if (audioMixMSG == 1) {
                if (mMediaRecord != null) {
                    try {
                        AssetFileDescriptor fd = context.getAssets().openFd("mixAudio/" + filePath);
                        FileDescriptor fileDescriptor = fd.getFileDescriptor();
                        mMediaRecord.startPlayMusic(fileDescriptor, fd.getStartOffset(), fd.getLength(), false);
                        // A newly started track always plays at 0.2 until a volume broadcast
                        // changes it.
                        mMediaRecord.setMusicVolume(0.2f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (audioMixMSG == 2) {
                if (mMediaRecord != null) {
                    mMediaRecord.resumePlayMusic();
                }
            } else if (audioMixMSG == 3) {
                if (mMediaRecord != null) {
                    mMediaRecord.pausePlayMusic();
                }
            } else if (audioMixMSG == 4) {
                if (mMediaRecord != null) {
                    mMediaRecord.stopPlayMusic();
                }
            }
        }
    }

    /**
     * Filled by the fileUploadInit success callback and used by httpUpload and uploadSuccess.
     */
    private String mNosToken;
    private String mBucket;
    private String mObject;

    /**
     * Bridges upload-init results into the upload flow; success starts httpUpload, and failure
     * shows the code and message and completes with "".
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_SUCCESS:
                    // 上传初始化成功，开始上传
                    httpUpload();
                    break;

                case MSG_INIT_FAIL:
                    // 上传初始化失败, arg1 为错误码，obj 为错误信息
                    String errMsg = (String) msg.obj;
                    int errCode = msg.arg1;
                    SFToast.showMessage(context, "上传失败【" + errCode + "】" + errMsg);
                    completionHandler.complete("");
                    break;

                case MSG_QUERYVIDEO_SUCCESS:
                    // 查询成功
                    break;

                case MSG_QUERYVIDEO_FAIL:
                    // 查询失败, arg1 为错误码，obj 为错误信息
                    break;
            }

            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    /**
     * Runs the upload on a new thread because executor.join blocks until the transfer finishes.
     */
    private void httpUpload() {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                //断点信息，首次传null。可以通过setUplaodContext 存储在File中。
                String uploadContext = nosUpload.getUploadContext(file);
                // An empty stored context means no earlier partial upload exists, and null tells
                // putFileByHttp to start from the beginning.
                if (uploadContext == null || uploadContext.equals("")) {
                    uploadContext = null;
                }
                try {

                    // Only posts the dialog creation to the main looper, so the dialog may appear
                    // after the transfer has already begun.
                    initUploadProgressDialig();

                    // Passing the saved uploadContext lets an interrupted transfer continue from
                    // its last checkpoint.
                    executor = nosUpload.putFileByHttp(file, uploadContext, mBucket, mObject, mNosToken, new NOSUploadHandler.UploadCallback() {
                        @Override
                        public void onUploadContextCreate(String object, String uploadContext) {
                            //记录uploadContext信息，用于断点续传。
                            nosUpload.setUploadContext(file, uploadContext);
                        }


                        @Override
                        public void onProcess(long offset, long length) {
                            // Converts bytes into a whole percent for the bar whose maximum is
                            // 100; offset 512 of length 2048 gives 0.25 * 100 = 25.
                            int transferPercentage = (int) (offset * 1.0f / length * 100);
                            upLoadDialog.setProgress(transferPercentage);
                        }

                        @Override
                        public void onSuccess(CallRet ret) {
                            // Clearing the executor marks that no transfer is in progress.
                            executor = null;
                            //进行上传后处理.
                            upLoadDialog.dismiss();
                            // The stored context is reset to "" so the next upload of this path
                            // starts fresh instead of resuming a finished transfer.
                            nosUpload.setUploadContext(file, "");
                            SFToast.showMessage(context, "上传完成,文件已自动删除");
                            file.delete();


                            // The recording activity is closed after upload, unless the context is
                            // MainActivity itself; both paths then look up the vid.
                            if (context.getClass() != MainActivity.class) {
                                context.finish();
                                uploadSuccess(mObject);
                            } else {
                                uploadSuccess(mObject);
                            }
                        }

                        // The stored upload context is left in place on failure, so a later
                        // attempt can resume from the breakpoint. The caller gets "".
                        @Override
                        public void onFailure(CallRet ret) {

                            //上传失败，需要进行失败重试等处理，断点续传可以继续使用该uploadcontext
                            executor = null;
                            SFToast.showMessage(context, "上传失败");
                            upLoadDialog.dismiss();
                            completionHandler.complete("");


                        }

                        @Override
                        public void onCanceled(CallRet ret) {
                            // Cancellation closes the dialog but leaves completionHandler
                            // uncompleted.
                            executor = null;
                            SFToast.showMessage(context, "上传取消");
                            upLoadDialog.dismiss();

                        }
                    });
                    // Keeps this thread alive until the transfer ends, so the catch below also
                    // covers failures raised during the wait.
                    executor.join();
                } catch (Exception e) {

                    Log.d("ContentValues", "run: e", e);
                    //client exception: queued after the dialog, so it is there to close
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            SFToast.showMessage(context, "上传失败");
                            upLoadDialog.dismiss();
                            completionHandler.complete("");
                        }
                    });
                }


            }
        });
        thread.start();

    }

    /**
     * Builds the horizontal 0..100 upload progress dialog; onProcess in httpUpload later drives it
     * with percentages.
     */
    public void initUploadProgressDialig() {


        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Replaces the field, so the progress and dismiss calls in httpUpload act on the
                // most recently created dialog.
                upLoadDialog = new ProgressDialog(context);
                upLoadDialog.setMessage("开始短视频处理");
                upLoadDialog.setCancelable(false);
                upLoadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        //当需要停止转码时调用该接口
                        TranscodingAPI.getInstance().stopVODProcess();
                    }
                });
                upLoadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                upLoadDialog.show();


                // Max is 100 because onProcess reports whole percentages.
                upLoadDialog.setMax(100);
                upLoadDialog.setMessage("视频上传中...");
            }

        };

        // The progress dialog is always created and shown on the main looper, whichever thread
        // calls this method.
        //在主线程中显示进度框
        new Handler(Looper.getMainLooper()).post(run);

    }

    /**
     * Asks NOS for the video record of the uploaded object and passes its vid back through
     * completionHandler.
     */
    public void uploadSuccess(String mObject) {

        List<String> objnames = new ArrayList<>();
        objnames.add(mObject);

        nosUpload.videoQuery(objnames, new NOSUploadHandler.VideoQueryCallback() {
            @Override
            public void onSuccess(List<QueryResItem> resultList) {
                // Only one object name was queried, so the first result is taken as its record.
                String vid = resultList.get(0).vid;

                if (completionHandler != null) {
                    completionHandler.complete(vid);
                }

            }


            @Override
            public void onFail(int errCode, String errMsg) {
                // A failed query reports "", the same value as a failed upload, even though the
                // file was uploaded and deleted.
                completionHandler.complete("");

            }
        });

    }

    /**
     * Returns false when there is no connectivity service or no active network, otherwise whether
     * the active network is available.
     */
    public static boolean isNetworkAvailable(Context mContext) {
        // 获得手机所有连接管理对象（包括对wi-fi，net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connectivity) {
            return false;
        }
        // 获得当前活动的网络连接信息
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }


    /**
     * Declining always reports "-1" and closes both the dialog and the recording activity; with no
     * network, the activity held by MainAtySingle is also finished.
     */
    public void noSureUploadClick() {

        if (isNetworkAvailable(context)) {
            completionHandler.complete("-1");
            dialog.dismiss();
            context.finish();
        } else {
            SFToast.showMessage(context, "当前无网络，自动返回首页");
            completionHandler.complete("-1");
            dialog.dismiss();
            context.finish();
            MainAtySingle.getInstance().mainAty.finish();
        }

    }

    /**
     * Online, the upload starts and the dialog closes; offline, the dialog stays open so the user
     * can try again or choose to upload later.
     */
    public void sureUploadClick() {

        if (isNetworkAvailable(context)) {
            upLoadInit();
            dialog.dismiss();
        } else {
            SFToast.showMessage(context, "当前网络不佳，请检查网络(也可选择'稍后手动上传'");
        }


    }


    /**
     * The confirmation dialog, kept as a field so the two click methods can dismiss it.
     */
    AlertDialog dialog;

    private void sureUpload() {
        // The buttons get null listeners here and real ones after show(), so a click does not
        // close the dialog on its own.
        dialog = new AlertDialog.Builder(context).setIcon(R.mipmap.ic_launcher).setTitle("提示").setMessage("确认此刻上此传视频吗？").setNegativeButton("稍后手动上传", null).setPositiveButton("确定上传", null).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // getButton only returns the buttons once the dialog has been shown, which is why these
        // listeners are attached after show().
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sureUploadClick();
            }
        });

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noSureUploadClick();
            }
        });

    }

    /**
     * Delegates to the recorder, so it only works between startRecord and stopRecord.
     */
    public void switchCamera() {
        mMediaRecord.switchCamera();
    }
}
