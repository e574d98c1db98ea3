package com.aliyun.oss;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Aliyun OSS SDK's client (not usable under the app's host, see
 * {@link OSSClientBuilder}): a small working client that sends the object requests the app makes,
 * path style to the endpoint, signed as OSS signs them (HMAC-SHA1 over verb, type, date, resource).
 * Failures are thrown as RuntimeExceptions, as the SDK's are.
 */
public class OSS {
    private final String endpoint;
    private final String accessKeyId;
    private final String secretAccessKey;

    OSS(String endpoint, String accessKeyId, String secretAccessKey) {
        this.endpoint = endpoint.replaceAll("/+$", "");
        this.accessKeyId = accessKeyId;
        this.secretAccessKey = secretAccessKey;
    }

    public void putObject(String bucketName, String key, File file) {
        send("PUT", bucketName, key, file);
    }

    public void deleteObject(String bucketName, String key) {
        send("DELETE", bucketName, key, null);
    }

    public void shutdown() {
    }

    private void send(String method, String bucket, String key, File file) {
        String resource = "/" + bucket + "/" + key;
        String type = file == null ? "" : "application/octet-stream";
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretAccessKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String signature = Base64.encodeToString(mac.doFinal((method + "\n\n" + type + "\n" + date + "\n" + resource)
                    .getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            HttpURLConnection conn = (HttpURLConnection) new URL(endpoint + resource).openConnection();
            conn.setRequestMethod(method);
            conn.setRequestProperty("Date", date);
            conn.setRequestProperty("Authorization", "OSS " + accessKeyId + ":" + signature);
            if (file != null) {
                conn.setRequestProperty("Content-Type", type);
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(file.length());
                InputStream in = new FileInputStream(file);
                OutputStream out = conn.getOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
                in.close();
                out.close();
            }
            int code = conn.getResponseCode();
            conn.disconnect();
            if (code / 100 != 2) {
                throw new IllegalStateException("OSS " + method + " " + resource + " failed: HTTP " + code);
            }
        } catch (IOException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException("OSS " + method + " " + resource + " failed: " + e, e);
        }
    }
}
