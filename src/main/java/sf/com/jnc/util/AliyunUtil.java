/*
 * Uploads local images to an Alibaba Cloud OSS bucket and deletes them by URL. Every public entry
 * point goes through withAccount, which runs its task at once if CosAccount already holds an
 * endpoint. Otherwise it first fetches the configuration with HttpUtil.postSign and loads it with
 * CosAccount.setAccount. upload runs on a new thread, builds one OSS client per batch, puts each
 * file under a prefixed UUID key, and collects full URLs into the shared resultUrls. It reports
 * success or failure back on the main thread through mainHandler, and fail dismisses any progress
 * dialog, shows a toast and notifies the listener.
 */
package sf.com.jnc.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import sf.com.jnc.bean.PicBean;
import sf.com.jnc.listener.HttpListener;
import sf.com.jnc.listener.ImgUploadSuccessListener;

/**
 * 阿里云 OSS 图片上传。存储参数取自 CosAccount，为空时先按 ConstValue.sysCode 请求配置
 */
public class AliyunUtil {

    /**
     * 上传后的地址，最新上传的在最前
     */
    public List<String> resultUrls = new ArrayList<>();
    /**
     * A main-thread handler for dialog updates, toasts and listener calls made from worker
     * threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 广告调研：每张照片按其拍摄时间与地点加水印后上传
     */
    public void initOssClient(final Activity activity, final ProgressDialog progressDialog, final List<String> pathList, final List<String> timeList,
                              final List<PicBean> picList, final String bspMailNo, final String type, final ImgUploadSuccessListener listener) {
        // Watermarking happens inside the task before upload starts its worker thread, so it runs
        // on whichever thread invokes the task.
        withAccount(activity, progressDialog, listener, new Runnable() {
            @Override
            public void run() {
                List<String> waterPaths = new ArrayList<>();
                // pathList, timeList and picList are read at the same index, so they must line up,
                // and timeList and picList must be at least as long as pathList.
                for (int i = 0; i < pathList.size(); i++) {
                    Bitmap bitmap = ViewToBitmap.getBitmapFromView(activity, true, timeList.get(i), picList.get(i));
                    waterPaths.add(ImageWaterUtil.getInstance().water(pathList.get(i), bitmap, activity));
                }
                // Keys start with type/bspMailNo, which groups one survey's photos under one
                // prefix.
                upload(activity, progressDialog, waterPaths, type + "/" + bspMailNo, listener);
            }
        });
    }

    public void initOssClient(final Activity activity, final List<String> paths, final String accountName, final String type, final ImgUploadSuccessListener listener) {
        // There is no progress dialog here; when it is null, upload skips the progress messages
        // and fail skips the dismiss.
        withAccount(activity, null, listener, new Runnable() {
            @Override
            public void run() {
                upload(activity, null, paths, type + "/" + accountName, listener);
            }
        });
    }

    public void delete(final Activity activity, final String url) {
        withAccount(activity, null, null, new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A new client is built for each delete, and shutdown in finally releases
                        // it even when deleteObject throws.
                        OSS client = new OSSClientBuilder().build(CosAccount.ossEndPoint, CosAccount.ossAccessKeyId, CosAccount.ossAccessKeySecret);
                        try {
                            // The object key is the URL minus the content path prefix, which
                            // reverses how upload builds resultUrls.
                            client.deleteObject(CosAccount.ossBucketName, url.replace(CosAccount.ossContentPath, ""));
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        } finally {
                            client.shutdown();
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * 存储参数为空时先请求配置，与首页 checkJump 相同
     */
    private void withAccount(final Activity activity, final ProgressDialog progressDialog, final ImgUploadSuccessListener listener, final Runnable then) {
        // An empty endpoint is taken to mean the configuration has not been loaded yet.
        if (!CosAccount.ossEndPoint.equals("")) {
            then.run();
            return;
        }
        try {
            HttpUtil.getInstance().postSign(ConstValue.sysCode, activity, ConstValue.paramConfigByCode, new HttpListener() {
                @Override
                public void onSuccess(JSONObject result, String msg) {
                    try {
                        // If setAccount throws JSONException, the task never runs and the failure
                        // path is taken instead.
                        CosAccount.setAccount(result);
                        then.run();
                    } catch (JSONException e) {
                        fail(activity, progressDialog, listener);
                    }
                }

                @Override
                public void onFail(String result) {
                    fail(activity, progressDialog, listener);
                }

                @Override
                public void onError(String result) {
                    fail(activity, progressDialog, listener);
                }
            });
        } catch (UnsupportedEncodingException e) {
            fail(activity, progressDialog, listener);
        }
    }

    /**
     * Uploads the paths in order. On any RuntimeException the remaining files are skipped, objects
     * already uploaded stay in the bucket, and fail is called instead of the success callback.
     */
    private void upload(final Activity activity, final ProgressDialog progressDialog, final List<String> paths, final String prefix, final ImgUploadSuccessListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OSS client = new OSSClientBuilder().build(CosAccount.ossEndPoint, CosAccount.ossAccessKeyId, CosAccount.ossAccessKeySecret);
                // 上次失败留下的地址不能混入本次结果
                resultUrls.clear();
                try {
                    for (int i = 0; i < paths.size(); i++) {
                        final String message = "图片上传中(" + (i + 1) + "/" + paths.size() + ")";
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.setMessage(message);
                                }
                            }
                        });
                        // The key is the prefix, then the ConstValue.initUploadPath("img")
                        // segment, then a random UUID, so files with the same name do not
                        // overwrite each other.
                        String key = prefix + ConstValue.initUploadPath("img") + "/" + UUID.randomUUID() + ".jpg";
                        client.putObject(CosAccount.ossBucketName, key, new File(paths.get(i)));
                        // Inserting at index 0 reverses the order: uploading a, b, c yields the
                        // URLs for c, b, a.
                        resultUrls.add(0, CosAccount.ossContentPath + key);
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The listener receives the shared resultUrls list itself, so a
                                // later upload on this instance clears the list it was given.
                                listener.imgUploadSuccessListener(resultUrls);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    // The progress dialog is dismissed only here, on failure; on success, closing
                    // it is left to the listener.
                    fail(activity, progressDialog, listener);
                } finally {
                    client.shutdown();
                }
            }
        }).start();
    }

    /**
     * This posts to the main thread because it is called both from worker threads and from HTTP
     * callbacks.
     */
    private void fail(final Activity activity, final ProgressDialog progressDialog, final ImgUploadSuccessListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                SFToast.showMessage(activity, "图片上传失败，请重新尝试");
                if (listener != null) {
                    listener.imgUploadFailListener();
                }
            }
        });
    }
}
