/*
 * Static fields that let separate components share the scan-success callback and the scan
 * broadcast receiver.
 */
package sf.com.jnc.util;

import sf.com.jnc.broadcast.ScanResultReceiver;

import wendu.dsbridge.CompletionHandler;

public class ScanCommonData {

    /**
     * 扫码成功回调事件
     */
    public static CompletionHandler handler;

    /**
     * 广播接收者
     */
    public static ScanResultReceiver broadcastReceiver;
}
