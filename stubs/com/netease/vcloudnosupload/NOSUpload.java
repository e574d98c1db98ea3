/**
 * Stand-in for the NetEase NOS upload SDK (not served by any registry): a small working client of
 * the back-end stand-in, whose base URL is the "nos" key of assets/config.json. Protocol:
 * POST {nos}/init {"fileName","name"} -> {"token","bucket","object"};
 * PUT {nos}/upload/{bucket}/{object} (headers x-nos-token, x-nos-context; body the file);
 * GET {nos}/query?object=... -> {"vid"}. Init callbacks come on a worker thread, upload and
 * query callbacks on the main thread.
 */
package com.netease.vcloudnosupload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.cloud.nos.android.core.CallRet;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public class NOSUpload {
    private static NOSUpload instance;
    private volatile String base;
    private volatile Config config;
    private final Map<String, String> uploadContexts = new ConcurrentHashMap<>();

    public static class Config {
        public String appKey;
        public String accid;
        public String token;
    }

    /** Waits until an upload started by putFileByHttp has delivered its last callback. */
    public static class UploadExecutor {
        private final CountDownLatch done = new CountDownLatch(1);

        public void join() {
            try {
                done.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private NOSUpload() {
    }

    public static synchronized NOSUpload getInstace(Context context) {
        if (instance == null) {
            instance = new NOSUpload();
        }
        instance.base = readBase(context);
        return instance;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    /** Only fileName and name reach the server; the other arguments are accepted and ignored. */
    public void fileUploadInit(final String fileName, final String name, long typeId, long presetId,
                               String callbackUrl, String description, long watermarkId, String userDefInfo,
                               final NOSUploadHandler.UploadInitCallback callback) {
        background(() -> {
            try {
                JSONObject body = new JSONObject().put("fileName", fileName).put("name", name);
                Response r = call("POST", url("/init"), Collections.singletonMap("Content-Type",
                        "application/json; charset=utf-8"), body.toString().getBytes(StandardCharsets.UTF_8), null);
                if (r.code != 200) {
                    callback.onFail(r.code, r.text());
                    return;
                }
                JSONObject json = new JSONObject(r.body);
                callback.onSuccess(json.getString("token"), json.getString("bucket"), json.getString("object"));
            } catch (IOException | JSONException e) {
                callback.onFail(-1, String.valueOf(e));
            }
        });
    }

    public String getUploadContext(File file) {
        return uploadContexts.get(file.getAbsolutePath());
    }

    public void setUploadContext(File file, String uploadContext) {
        if (uploadContext == null) {
            uploadContexts.remove(file.getAbsolutePath());
        } else {
            uploadContexts.put(file.getAbsolutePath(), uploadContext);
        }
    }

    public UploadExecutor putFileByHttp(final File file, final String uploadContext, final String bucket,
                                        final String object, final String token,
                                        final NOSUploadHandler.UploadCallback callback) {
        final UploadExecutor executor = new UploadExecutor();
        background(() -> {
            String context = uploadContext != null ? uploadContext : UUID.randomUUID().toString();
            onMain(() -> callback.onUploadContextCreate(object, context));
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/octet-stream");
            headers.put("x-nos-token", String.valueOf(token));
            headers.put("x-nos-context", context);
            CallRet ret;
            try {
                Response r = call("PUT", url("/upload/" + segment(bucket) + "/" + segment(object)), headers, file, callback);
                ret = new CallRet(r.code, r.text(), object);
            } catch (IOException e) {
                ret = new CallRet(-1, String.valueOf(e), object);
            }
            final CallRet result = ret;
            onMain(() -> {
                try {
                    if (result.getHttpCode() == 200) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFailure(result);
                    }
                } finally {
                    executor.done.countDown();
                }
            });
        });
        return executor;
    }

    public void videoQuery(final List<String> objects, final NOSUploadHandler.VideoQueryCallback callback) {
        background(() -> {
            List<NOSUploadHandler.VideoQueryCallback.QueryResItem> items = new ArrayList<>();
            try {
                for (String object : objects) {
                    Response r = call("GET", url("/query?object=" + URLEncoder.encode(object, "UTF-8")),
                            Collections.<String, String>emptyMap(), null, null);
                    if (r.code != 200) {
                        onMain(() -> callback.onFail(r.code, r.text()));
                        return;
                    }
                    NOSUploadHandler.VideoQueryCallback.QueryResItem item =
                            new NOSUploadHandler.VideoQueryCallback.QueryResItem();
                    item.vid = new JSONObject(r.body).getString("vid");
                    items.add(item);
                }
            } catch (IOException | JSONException e) {
                onMain(() -> callback.onFail(-1, String.valueOf(e)));
                return;
            }
            onMain(() -> callback.onSuccess(items));
        });
    }

    private static String readBase(Context context) {
        try (InputStream in = context.getAssets().open("config.json")) {
            String nos = new JSONObject(readAll(in)).optString("nos", "");
            return nos.isEmpty() ? null : nos.replaceAll("/+$", "");
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    private String url(String path) throws IOException {
        if (base == null) {
            throw new IOException("no \"nos\" URL in assets/config.json");
        }
        return base + path;
    }

    private static String segment(String s) throws IOException {
        return URLEncoder.encode(String.valueOf(s), "UTF-8").replace("+", "%20");
    }

    /** Sends body (a byte[] or a File) and reads the answer; file uploads report onProcess per chunk. */
    private static Response call(String method, String url, Map<String, String> headers, Object body,
                                 NOSUploadHandler.UploadCallback progress) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setRequestMethod(method);
            c.setConnectTimeout(10000);
            c.setReadTimeout(60000);
            for (Map.Entry<String, String> h : headers.entrySet()) {
                c.setRequestProperty(h.getKey(), h.getValue());
            }
            if (body != null) {
                long length = body instanceof File ? ((File) body).length() : ((byte[]) body).length;
                c.setDoOutput(true);
                c.setFixedLengthStreamingMode(length);
                try (InputStream in = body instanceof File ? new FileInputStream((File) body)
                        : new ByteArrayInputStream((byte[]) body);
                     OutputStream out = c.getOutputStream()) {
                    byte[] buf = new byte[16 * 1024];
                    long sent = 0;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        sent += n;
                        if (progress != null) {
                            final long done = sent;
                            onMain(() -> progress.onProcess(done, length));
                        }
                    }
                }
            }
            int code = c.getResponseCode();
            InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
            return new Response(code, c.getResponseMessage(), in == null ? "" : readAll(in));
        } finally {
            c.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static Thread background(Runnable r) {
        Thread t = new Thread(r, "NOSUpload");
        t.setDaemon(true);
        t.start();
        return t;
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static final class Response {
        final int code;
        final String message;
        final String body;

        Response(int code, String message, String body) {
            this.code = code;
            this.message = message;
            this.body = body;
        }

        /** The server's text, or the HTTP reason when it sent none. */
        String text() {
            return body.isEmpty() ? String.valueOf(message) : body;
        }
    }
}
