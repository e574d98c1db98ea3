/** Stand-in for KJFrame's KJHttp (org.kymjs.kjframe, not served by any registry): JSON requests over HttpURLConnection. */
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests run on a small background pool; the callback runs on the main thread: onSuccess(body)
 * for 2xx, onFailure(status, status message or error body) for other statuses, onFailure(-1,
 * message) for I/O errors, then onFinish(). GET sends no body; POST sends the JSON text (UTF-8).
 */
public class KJHttp {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "KJHttp");
        t.setDaemon(true);
        return t;
    });
    private HttpConfig config = new HttpConfig();

    public void setConfig(HttpConfig config) {
        this.config = config == null ? new HttpConfig() : config;
    }

    public void jsonGet(String url, HttpParams params, HttpCallBack callback) {
        request("GET", url, params, callback);
    }

    public void jsonPost(String url, HttpParams params, HttpCallBack callback) {
        request("POST", url, params, callback);
    }

    private void request(final String method, final String url, HttpParams params, final HttpCallBack callback) {
        final int timeout = HttpConfig.TIMEOUT;
        final Map<String, String> headers = new LinkedHashMap<>(params == null ? new LinkedHashMap<String, String>() : params.getHeaders());
        final String json = params == null ? null : params.getJsonParams();
        final Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(() -> {
            int code;
            String text;
            boolean ok = false;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                conn.setRequestMethod(method);
                conn.setUseCaches(false);
                for (Map.Entry<String, String> h : headers.entrySet()) conn.setRequestProperty(h.getKey(), h.getValue());
                if ("POST".equals(method) && json != null) {
                    byte[] body = json.getBytes(StandardCharsets.UTF_8);
                    conn.setDoOutput(true);
                    conn.setFixedLengthStreamingMode(body.length);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body);
                    }
                }
                code = conn.getResponseCode();
                if (code >= 200 && code < 300) {
                    text = read(conn.getInputStream());
                    ok = true;
                } else {
                    String msg = conn.getResponseMessage();
                    text = msg != null && !msg.isEmpty() ? msg : read(conn.getErrorStream());
                    if (text.isEmpty()) text = "HTTP " + code;
                }
            } catch (IOException | RuntimeException e) {
                code = -1;
                text = e.getMessage() != null ? e.getMessage() : e.toString();
            } finally {
                if (conn != null) conn.disconnect();
            }
            final int fCode = code;
            final String fText = text;
            final boolean fOk = ok;
            main.post(() -> {
                try {
                    if (fOk) callback.onSuccess(fText);
                    else callback.onFailure(fCode, fText);
                } finally {
                    callback.onFinish();
                }
            });
        });
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream is = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = is.read(b)) != -1; ) buf.write(b, 0, n);
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
