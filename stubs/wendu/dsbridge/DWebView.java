/** Stand-in for DSBridge (wendu.dsbridge, not served by any registry): a WebView bridging page calls to Java objects. */
package wendu.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * The page calls {@code _dsbridge.call(method, JSON.stringify({data: arg, _dscbstub: cbName}))}.
 * The method ("name" or "namespace.name") is looked up among the public @JavascriptInterface
 * methods of the object registered under that namespace: (Object, CompletionHandler) is answered
 * through window[cbName], (Object) is answered synchronously in the returned JSON.
 */
public class DWebView extends WebView {
    private static final String TAG = "DWebView";
    private static final Pattern JS_NAME = Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*");
    private final Map<String, Object> objects = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    /** Exposes object's @JavascriptInterface methods to the page; namespace null = default. */
    public void addJavascriptObject(Object object, String namespace) {
        if (object != null) objects.put(namespace == null ? "" : namespace, object);
    }

    /** Calls the page's handler: window._handleMessageFromNative({"method":..,"data":[args]}). */
    public void callHandler(String method, Object[] args) {
        StringBuilder data = new StringBuilder("[");
        if (args != null) for (int i = 0; i < args.length; i++) data.append(i > 0 ? "," : "").append(toJson(args[i]));
        data.append(']');
        String msg = "{\"method\":" + JSONObject.quote(method) + ",\"data\":" + data + "}";
        evaluate("window._handleMessageFromNative&&window._handleMessageFromNative(" + msg + ")");
    }

    /** Runs script with evaluateJavascript(script, null) on the main thread. */
    private void evaluate(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) evaluateJavascript(script, null);
        else mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    /** JSON text of a value; U+2028/2029 escaped so the text is also a valid JS literal. */
    static String toJson(Object v) {
        String s;
        if (v == null || v == JSONObject.NULL) s = "null";
        else if (v instanceof JSONObject || v instanceof JSONArray) s = v.toString();
        else if (v instanceof Number) {
            try {
                s = JSONObject.numberToString((Number) v);
            } catch (JSONException e) {
                s = "null"; // NaN / Infinity have no JSON form
            }
        } else if (v instanceof Boolean) s = v.toString();
        else if (v instanceof Map || v instanceof Collection || v.getClass().isArray()) {
            Object w = JSONObject.wrap(v);
            s = (w instanceof JSONObject || w instanceof JSONArray) ? w.toString() : JSONObject.quote(String.valueOf(v));
        } else s = JSONObject.quote(v.toString());
        return s.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    private static String result(int code, String data) {
        return "{\"code\":" + code + (data == null ? "" : ",\"data\":" + data) + "}";
    }

    /** The object the page sees as window._dsbridge (public so tests can play the page). */
    public final class Bridge {
        private Bridge() {
        }

        @JavascriptInterface
        public String call(String method, String argJson) {
            Object data = null;
            String cb = null;
            try {
                JSONObject arg = new JSONObject(argJson == null || argJson.isEmpty() ? "{}" : argJson);
                data = arg.opt("data");
                if (data == JSONObject.NULL) data = null;
                cb = arg.optString("_dscbstub", null);
            } catch (JSONException e) {
                Log.e(TAG, "bad argument for " + method + ": " + argJson);
                return result(-1, JSONObject.quote("bad argument"));
            }
            if (cb != null && !JS_NAME.matcher(cb).matches()) cb = null;
            String ns = "", name = method == null ? "" : method;
            int dot = name.lastIndexOf('.');
            if (dot >= 0) {
                ns = name.substring(0, dot);
                name = name.substring(dot + 1);
            }
            // Only objects the app registered can be found here. DSBridge itself answers page
            // helpers such as dsBridge.hasNativeMethod from a built-in "_dsb" namespace. In this
            // stub no object sits under "_dsb", so such a call finds no target and gets
            // {"code":-1}.
            Object target = objects.get(ns);
            Method async = null, sync = null;
            if (target != null) for (Method m : target.getClass().getMethods()) {
                if (!m.getName().equals(name) || !m.isAnnotationPresent(JavascriptInterface.class)) continue;
                Class<?>[] p = m.getParameterTypes();
                if (p.length == 2 && p[0] == Object.class && p[1] == CompletionHandler.class) async = m;
                else if (p.length == 1 && p[0] == Object.class) sync = m;
            }
            try {
                if (async != null) {
                    async.invoke(target, data, new Callback(cb));
                    return result(0, null);
                }
                if (sync != null) return result(0, toJson(sync.invoke(target, data)));
            } catch (IllegalAccessException e) {
                Log.e(TAG, "cannot call " + method, e);
                return result(-1, JSONObject.quote(String.valueOf(e)));
            } catch (InvocationTargetException e) {
                Log.e(TAG, "error in " + method, e.getCause());
                return result(-1, JSONObject.quote(String.valueOf(e.getCause())));
            }
            Log.e(TAG, "no such method: " + method);
            return result(-1, null);
        }
    }

    /** Sends values to window[cb]; the first complete ends the call. */
    private class Callback implements CompletionHandler {
        private final String cb;
        private volatile boolean done;

        Callback(String cb) {
            this.cb = cb;
        }

        @Override
        public void complete(Object retValue) {
            send(toJson(retValue), true);
        }

        @Override
        public void complete() {
            send("", true);
        }

        @Override
        public void setProgressData(Object value) {
            send(toJson(value), false);
        }

        private synchronized void send(String json, boolean last) {
            if (cb == null || done) return;
            done = last;
            evaluate("window." + cb + "&&window." + cb + "(" + json + ");" + (last ? "delete window." + cb + ";" : ""));
        }
    }
}
