/** Stand-in for KJFrame's HttpCallBack (org.kymjs.kjframe.http, not served by any registry): result callbacks of KJHttp, called on the main thread. */
package org.kymjs.kjframe.http;

public abstract class HttpCallBack {
    /** 2xx response body. */
    public void onSuccess(String t) {
    }

    /** HTTP status and message for an HTTP error, or -1 and the exception message for an I/O error. */
    public void onFailure(int errorNo, String strMsg) {
    }

    /** Called last, after onSuccess or onFailure. */
    public void onFinish() {
    }
}
