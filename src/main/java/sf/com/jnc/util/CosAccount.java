package sf.com.jnc.util;

/**
 * Object-storage credentials and target, empty until assigned. HuaweiUtil reads them on every
 * upload.
 */
public class CosAccount {

    public static String ossAccessKeyId = "";

    public static String ossAccessKeySecret = "";

    public static String ossBucketName = "";

    public static String ossContentPath = "";

    public static String ossEndPoint = "";


}
