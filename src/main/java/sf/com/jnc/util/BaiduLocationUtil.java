/*
 * Requests a single location fix with address and GPS enabled in bd09ll coordinates, and stops the
 * client at the first callback whatever its outcome.
 */
package sf.com.jnc.util;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import sf.com.jnc.listener.LocationSuccessListener;

/**
 * 单次定位：取得一次结果后即停止定位客户端
 */
public class BaiduLocationUtil {

    public static void getLocation(Context context, final LocationSuccessListener listener) {
        // The application context keeps the client from holding on to an activity.
        final LocationClient client = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        client.setLocOption(option);
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // The client is stopped first, so no further fixes are requested after this
                // callback.
                client.stop();
                // Only GPS and network fixes count as success; every other location type goes to
                // the failure path with its description.
                if (bdLocation != null && (bdLocation.getLocType() == BDLocation.TypeGpsLocation
                        || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation)) {
                    listener.locationSuccessListener(bdLocation);
                } else {
                    listener.locationFailListener(bdLocation == null ? "无定位结果" : bdLocation.getLocTypeDescription());
                }
            }
        });
        client.start();
    }
}
