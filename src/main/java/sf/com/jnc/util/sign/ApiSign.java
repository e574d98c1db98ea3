/*
 * Builds a request signature. The secret, the timestamp and the body entries sorted by key are
 * joined into one string, hashed with SHA-256 and returned as lowercase hex.
 */
package sf.com.jnc.util.sign;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接口签名：SHA-256( appSecret + timestamp + 按键排序的 key=value&... )，十六进制小写
 */
public class ApiSign {

    public static String generateDigest(String appSecret, String timestamp, Map<String, Object> body) throws NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder(appSecret).append(timestamp);
        String sep = "";
        // TreeMap sorts the keys, so the result does not depend on the map's order. Example: {b=2,
        // a=1} appends "a=1&b=2" after the timestamp. An empty body leaves only the secret plus
        // the timestamp, and a null value appends "null".
        for (Map.Entry<String, Object> entry : new TreeMap<>(body).entrySet()) {
            sb.append(sep).append(entry.getKey()).append('=').append(entry.getValue());
            sep = "&";
        }
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // The mask and %02x give two digits per byte, so the result is 64 characters long.
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }
}
