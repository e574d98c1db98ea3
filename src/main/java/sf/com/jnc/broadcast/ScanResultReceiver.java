/*
 * Handles a scanner's result broadcast. It reads the barcode text from the "scannerdata" extra,
 * sends the scan service a stop command and unregisters the shared receiver. Only then does it
 * pass the text to the handler held in ScanCommonData.
 */
package sf.com.jnc.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import sf.com.jnc.util.ScanCommonData;

public class ScanResultReceiver extends BroadcastReceiver {

   @Override
   public void onReceive(Context context, Intent intent) {
        //存放条码的字符串
        String dataStr = intent.getStringExtra("scannerdata");


        stopScanner(context);



        ScanCommonData.handler.complete(dataStr);

    }

    private void stopScanner(Context context) {
        Intent xIntent = new Intent("com.eastaeon.scan_service_control_action");
        //停止识别
        xIntent.putExtra("command", "stopScan");
        //包名
        xIntent.putExtra("packageName", "com.sf.express.xw.hx.CProject");

        //广播停止命令
        context.sendBroadcast(xIntent);

        //取消监听扫描结果广播
        if (ScanCommonData.broadcastReceiver != null) {

            try {
                // IllegalArgumentException means the receiver was not registered. It is ignored,
                // and the shared field is still cleared below.
                context.unregisterReceiver(ScanCommonData.broadcastReceiver);
            } catch (IllegalArgumentException e) {

            }
            ScanCommonData.broadcastReceiver = null;
        }
    }

}
