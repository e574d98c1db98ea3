/*
 * Decrypts Base64 text with AES in ECB mode with PKCS5 padding. A key string of any length becomes
 * a 16-byte AES key by hashing its UTF-8 bytes with MD5.
 */
package sf.com.jnc.util.sign;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding 解密 Base64 密文。任意长度的 key 取其 MD5 作为 128 位密钥
 */
public class AesUtil {

    public static String aesDecrypt(String encrypted, String key) throws Exception {
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        // Base64.DEFAULT accepts line breaks in the input, and the plaintext bytes are read as
        // UTF-8.
        return new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
