package sf.com.jnc.util;

/**
 * 当前登入用户
 */
public class User {

    /**
     * 上传用户名
     */
    public static String viedoUpLoadAccount = "demo-uploader";
    /**
     * 上传用户密码
     */
    public static String viedoUpLoadToken = "UPLOAD_TOKEN_PLACEHOLDER";

    /**
     * 登入用户名
     */
    public static String account = "";
    /**
     * 登入用户密码
     */
    public static String token = "";
    /**
     * 临时账号
     */
    public static String sAccount = "";
    /**
     * 随机生成码
     */
    public static String randomCode = "";

    /**
     * 视频上传的订单
     */
    public static String orderId = "";

}
