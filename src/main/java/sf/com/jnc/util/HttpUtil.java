/*
 * Sends JSON requests through one shared KJHttp client and adapts its callbacks to HttpListener.
 * get, post and postOCR put the JSON body and headers into HttpParams and reply through getCall,
 * which passes the parsed body on. postSign sends no body but signs the request with an app secret
 * and a timestamp. Its replies go to getCallSign, which checks the success flag and AES-decrypts
 * the data field. Each method first sets a new HttpConfig on the shared client, so the settings
 * apply to that client as a whole.
 */
package sf.com.jnc.util;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

import sf.com.jnc.listener.HttpListener;
import sf.com.jnc.util.sign.AesUtil;
import sf.com.jnc.util.sign.ApiSign;

public class HttpUtil {
    KJHttp kjh;
    /**
     * appKey serves as the signing secret in postSign, and key is the AES key used in getCallSign.
     */
    String appKey="YOUR_API_APP_SECRET";
    String key="YOUR_AES_KEY";
    public HttpUtil(){
        kjh=new KJHttp();
    }
    public static HttpUtil instance;
    /**
     * Created lazily and not synchronized. Every caller shares the same client and keys.
     */
    public static HttpUtil getInstance(){
        if (instance==null){
            instance=new HttpUtil();
        }
        return instance;
    }


    public void get(Context context, final String url, JSONObject jsonObject, final HttpListener httpListener) throws UnsupportedEncodingException {
        HttpParams httpParams=new HttpParams();
        HttpConfig hc=new HttpConfig();
        // A 30000 ms timeout and cacheTime 0, the same values every request method sets.
        hc.TIMEOUT=30000;
        hc.cacheTime=0;
        kjh.setConfig(hc);
        httpParams.putHeaders("Accept", "application/json");

        httpParams.putHeaders("Content-Type", "application/json");
        // jsonObject must not be null, because its toString() becomes the request body.
        httpParams.putJsonParams(jsonObject.toString());
        kjh.jsonGet(url, httpParams,getCall(context, httpListener));

    }

    public void post( String token,Context context,  String url,final JSONObject jsonObject,final HttpListener httpListener) throws UnsupportedEncodingException {
        HttpParams httpParams=new HttpParams();
        HttpConfig hc=new HttpConfig();
        hc.TIMEOUT=30000;
        hc.cacheTime=0;
        kjh.setConfig(hc);
        httpParams.putHeaders("Accept", "application/json");
        httpParams.putHeaders("Content-Type", "application/json");
        // The caller's token and the shared ConstValue.TYPE_ORDER go out as headers. TYPE_ORDER
        // stays an empty string until other code sets it.
        httpParams.putHeaders("token", token);
        httpParams.putHeaders("TYPE_ORDER", ConstValue.TYPE_ORDER);
        httpParams.putJsonParams(jsonObject.toString());
        kjh.jsonPost(url, httpParams,getCall(context, httpListener));

    }

    public void postOCR( Context context,  String url,final JSONObject jsonObject,final HttpListener httpListener) {
        HttpConfig hc=new HttpConfig();
        hc.TIMEOUT=30000;
        hc.cacheTime=0;
        kjh.setConfig(hc);
        HttpParams httpParams=new HttpParams();
        httpParams.putHeaders("Accept", "application/json");
        // The body is still the JSON string of jsonObject, sent with this Content-Type and the
        // service-name and apikey headers.
        httpParams.putHeaders("Content-Type", "multipart/form-data");
        httpParams.putHeaders("server-name","jnc-service-1");
        httpParams.putHeaders("apikey","YOUR_OCR_API_KEY");
        httpParams.putJsonParams(jsonObject.toString());
        kjh.jsonPost(url, httpParams,getCall(context, httpListener));
    }



    /**
     * A body that parses as a JSON object goes to onSuccess with an empty message; any other body
     * goes to onFail. Failures arrive as "msg[code]", e.g. (404, "Not Found") gives
     * "Not Found[404]".
     */
    public HttpCallBack getCall(final Context context, final HttpListener httpListener){
        HttpCallBack httpCall=new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                try {


                    // A reply that is a JSON array or plain text throws JSONException here and
                    // goes to onFail.
                    JSONObject  jsonObject=new JSONObject(t);

                    httpListener.onSuccess(jsonObject,"");

                } catch (JSONException e) {
                    e.printStackTrace();
                    httpListener.onFail("json数据初始化失败，请重新尝试");
                }

                // super.onSuccess and the log run after the listener, whichever branch was taken.
                super.onSuccess(t);
                Log.d("返回数据",t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);

                httpListener.onError(strMsg+"["+errorNo+"]");
            }

            @Override
            public void onFinish() {


                super.onFinish();
            }
        };
        return httpCall;
    }

    public void postSign( String urlKey,Context context,  String url,final HttpListener httpListener) throws UnsupportedEncodingException {
        String appSecret = appKey;
        /**
         * 生成时间戳
         */
        // 默认使用当前毫秒时间戳
        String timestamp = String.valueOf(System.currentTimeMillis());
        /**
         * 生成摘要
         */
        //传入请求的请求参数(为空可不传)
        Map<String, Object> body = new HashMap<>();
        //生成sign
        HttpParams httpParams=new HttpParams();
        HttpConfig hc=new HttpConfig();
        hc.TIMEOUT=30000;
        hc.cacheTime=0;
        kjh.setConfig(hc);
        httpParams.putHeaders("Accept", "application/json");
        httpParams.putHeaders("Content-Type", "application/json");
        // urlKey becomes the appCode header; together with timestamp and sign it goes into every
        // signed call.
        httpParams.putHeaders("appCode", urlKey);
        httpParams.putHeaders("timestamp", timestamp);

        try {

            // The digest covers the secret, the timestamp and an empty body map. If the algorithm
            // is unavailable, the request still goes out without a sign header.
            String str = ApiSign.generateDigest(appSecret, timestamp, body);
            httpParams.putHeaders("sign",str);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        kjh.jsonPost(url, httpParams,getCallSign(context, httpListener));

    }



    /**
     * For a reply like {"success":true,"data":"<cipher>"}, the data string is AES-decrypted with
     * key and must yield a JSON object, which the listener gets with an empty message. success
     * false passes the server's msg to onFail. A parse error or any decryption exception becomes
     * onFail with a fixed text.
     */
    public HttpCallBack getCallSign(final Context context, final HttpListener httpListener){
        HttpCallBack httpCall=new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject jsonObject=new JSONObject(t);
                    if (jsonObject.getBoolean("success")){
                        String encode=jsonObject.getString("data");
                        JSONObject   pjsonObject=new JSONObject(AesUtil.aesDecrypt(encode,key));
                        httpListener.onSuccess(pjsonObject,"");

                    }else {
                        httpListener.onFail(jsonObject.getString("msg"));
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    httpListener.onFail("json数据初始化失败，请重新尝试");
                } catch (Exception e) {

                    e.printStackTrace();
                    httpListener.onFail("数据异常解密失败，请重新尝试");
                }

                super.onSuccess(t);
                Log.d("返回数据",t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);

                // Transport failures go to onFail with a fixed network-error text rather than
                // onError as in getCall, so the error code and message are dropped.
                httpListener.onFail("网络错误");
            }

            @Override
            public void onFinish() {


                super.onFinish();
            }
        };
        return httpCall;
    }

}
