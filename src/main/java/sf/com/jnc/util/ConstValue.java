/*
 * Holds process-wide mutable settings as public static fields: URLs, flags, storage paths, keys
 * and pending dsbridge CompletionHandler callbacks that other code fills in and reads. It also
 * offers two helpers. getChannelName reads the CHANNEL_NAME meta-data from the app's manifest
 * entry. initUploadPath builds the dated directory part of an upload object key.
 */
package sf.com.jnc.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;

import wendu.dsbridge.CompletionHandler;

public class ConstValue {

    public static String urlDrank="";

    public static String addPicPath="";
    public static String reFerer="";

    public static String refreeAccount="";
    public static String jumpURL="";
    public static String imgBase64="";

    public static boolean isSend=false;
    public static String urlCityReport="";

    public static String urlParty="";

    public static String urlRecovery="";
    public static String urlCity1="";
    public static String urlCity2="";



    public static String ad="";
    /**
     * Both paths are computed once, when the class is first loaded, from the external storage
     * directory at that moment.
     */
    public static String savePath=Environment.getExternalStorageDirectory() + "/transcode/code";
    public static String waterMarkSavePath=Environment.getExternalStorageDirectory() + "/transcode/code";

    public static String appKey = "YOUR_NETEASE_APP_KEY";
    //上传路径
    public static String upLoadImgUrl="";
    public static String infoUrl="";
    //完成
    public static String compliteUrl="";
    public static String requestURl="";

    public static boolean isGetPhone=false;
    public static boolean isHistory=false;
    public static CompletionHandler compliteHandle=null;


    //ocrType 记录获取身份证还营业执照
    public static String ocrType="";
    //身份证OCR信息返回
    public static CompletionHandler compliteOCRHandle=null;



    public static String TYPE_ORDER="";
    public static String sysCode="JNC";

    public static String paramConfigByCode="";
    public static String urlOCR="";
    /**
     * 得到渠道名称
     */
    public static String getChannelName(Context ctx) throws PackageManager.NameNotFoundException {
        String channelName = "";
        PackageManager packageManager = ctx.getPackageManager();
        if (packageManager != null) {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                channelName = applicationInfo.metaData.getString("CHANNEL_NAME","");
            }
        }
        return channelName;
    }

    /**
     * For prefixDir "img" the result has the form "/img/yyyy-MM-dd", formatted in the device's
     * default time zone.
     */
    public static String initUploadPath(String prefixDir) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String paths = "/" + prefixDir + "/" + sdf.format(new Date(System.currentTimeMillis()));
        return paths;
    }
}
