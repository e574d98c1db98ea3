/*
 * Callback for HttpUtil requests, with separate methods for a parsed response, a business failure
 * and a network error.
 */
package sf.com.jnc.listener;

import org.json.JSONObject;

/**
 * 网络请求回调：onSuccess 为解析后的应答，onFail 为业务失败，onError 为网络错误
 */
public interface HttpListener {
    void onSuccess(JSONObject result, String msg);

    void onFail(String result);

    void onError(String result);
}
