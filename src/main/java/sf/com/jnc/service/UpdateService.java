/*
 * Downloads an update APK on a background thread and hands it to the system installer.
 * onStartCommand reads the url and titleId extras and runs download then install on a new thread.
 * If anything throws, it shows a toast on the main thread, and in either case it stops itself by
 * startId. download streams the response into the app's external Downloads folder as title.apk and
 * broadcasts whole-percent progress to this package only. START_NOT_STICKY means a download killed
 * with the process is not restarted.
 */
package sf.com.jnc.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import sf.com.jnc.activity.FirstActivity;
import sf.com.jnc.util.SFToast;

/**
 * 下载新版本安装包：以 FirstActivity.ACTION_UPDATEUI 广播 0..100 的进度，下载完成后请求安装，然后停止
 */
public class UpdateService extends Service {

    /**
     * This handler is bound to the main looper so the worker thread can show toasts through it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent gives a null url, which makes new URL throw, so that case ends in the
        // failure toast.
        final String url = intent == null ? null : intent.getStringExtra("url");
        final String title = intent == null ? "" : intent.getStringExtra("titleId");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File apk = download(url, title);
                    install(apk);
                } catch (Exception e) {
                    e.printStackTrace();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            SFToast.showMessage(UpdateService.this, "新版本下载失败，请稍后重试");
                        }
                    });
                }
                // This runs after both success and failure; stopSelf(startId) stops the service
                // only if no later start has arrived.
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private File download(String url, String title) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new Exception("HTTP " + conn.getResponseCode());
        }
        // The value is -1 when the server sends no length, which keeps progress at 0 until the
        // final 100.
        long total = conn.getContentLengthLong();
        File apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), title + ".apk");
        apk.getParentFile().mkdirs();
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(apk);
        byte[] buf = new byte[8192];
        long done = 0;
        // Starting at -1 means the first computed percent, even 0, is always sent.
        int last = -1;
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
            done += n;
            // For example, 4194304 of 8388608 bytes gives 50. Multiplying before dividing keeps
            // whole percents, and long arithmetic avoids overflow.
            int progress = total > 0 ? (int) (done * 100 / total) : 0;
            // 100 只在下载完毕后发送，收到 100 的界面会关闭进度框
            if (progress != last && progress < 100) {
                sendProgress(progress);
                last = progress;
            }
        }
        out.close();
        in.close();
        conn.disconnect();
        sendProgress(100);
        return apk;
    }

    private void sendProgress(int progress) {
        Intent intent = new Intent(FirstActivity.ACTION_UPDATEUI);
        // Setting the package keeps the progress broadcast inside this app.
        intent.setPackage(getPackageName());
        intent.putExtra("progress", progress);
        sendBroadcast(intent);
    }

    private void install(File apk) {
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed to start an activity from a service context, and the read grant lets
        // the installer open the FileProvider URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
