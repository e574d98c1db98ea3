/*
 * Produces MD5 digests as lowercase hex. encryptionMD5 hashes arbitrary bytes, and getSignMd5Str
 * feeds it the running app's first signing certificate, read through PackageManager.
 */
package sf.com.jnc.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * des:签名工具类
 */
public class SafeUtil {
    /**
     * 计算数据的MD5值，并转为十六进制字符串
     *
     * @param bstr 要计算的byte流数据
     * @return MD5的十六进制字符串
     */
    public static String encryptionMD5(byte[] bstr) {
        StringBuffer buf = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(bstr);
            byte b[] = md.digest();
            for (int offset = 0; offset < b.length; offset++) {
                // Each byte is masked to the range 0 to 255 and padded to two hex digits, so 0x0A
                // becomes "0a" rather than "a". This keeps the 16-byte digest at 32 characters.
                if (Integer.toHexString(b[offset] & 0xFF).length() == 1) {
                    buf.append("0"+Integer.toHexString(b[offset] & 0xFF));
                } else {
                    buf.append(Integer.toHexString(b[offset] & 0xFF));
                }

            }
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the buffer stays empty and an empty string is returned.
            e.printStackTrace();
        }
        // 32位
        return buf.toString();
    }

    /**
     * 获取应用签名的MD5值，失败时返回空字符串.
     */
    public String getSignMd5Str(Activity context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // The GET_SIGNATURES flag is what makes the signatures field populated.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            // Only the first certificate is hashed, so an app with several certificates is
            // identified by signs[0] alone.
            Signature sign = signs[0];
            return SafeUtil.encryptionMD5(sign.toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

}
