/*
 * Keeps the object-storage credentials, bucket, endpoint and content path in static fields.
 * HuaweiUtil reads them when it builds its client.
 */
package sf.com.jnc.util;

import org.json.JSONException;
import org.json.JSONObject;

public class CosAccount {

    public static String ossAccessKeyId = "";

    public static String ossAccessKeySecret = "";

    public static String ossBucketName = "";

    public static String ossContentPath = "";

    public static String ossEndPoint = "";

    /**
     * 由 paramConfigByCode 解密后的应答设置存储参数
     */
    public static void setAccount(JSONObject result) throws JSONException {
        CosAccount.ossEndPoint = result.getString("ossEndPoint");
        CosAccount.ossBucketName = result.getString("ossBucketName");
        CosAccount.ossAccessKeyId = result.getString("ossAccessKeyId");
        CosAccount.ossAccessKeySecret = result.getString("ossAccessKeySecret");
        CosAccount.ossContentPath = result.optString("ossContentPath");
    }
}
