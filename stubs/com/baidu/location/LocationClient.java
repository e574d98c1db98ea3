/** Stand-in for the Baidu location SDK's LocationClient (com.baidu.location, not served by any registry): one fix from Android's LocationManager. */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * start() posts one delivery to the main looper: the last known GPS fix, else the last known
 * network fix (type 61 / 161, WGS84 coordinates as Android reports them, no conversion to the
 * option's coordinate type), with the Geocoder's first address line when the option asks for the
 * address (one Geocoder per application, geocoder(Context), so that it can be given addresses);
 * with no fix, type 62. stop() cancels a pending delivery.
 */
public class LocationClient {
    private static final Map<Context, Geocoder> GEOCODERS = new WeakHashMap<>();
    private final Context context;
    private final Geocoder geocoder;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            BDLocation location = locate();
            for (BDAbstractLocationListener l : listeners) l.onReceiveLocation(location);
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.geocoder = geocoder(this.context);
    }

    /** The Geocoder that this application's clients use. */
    public static synchronized Geocoder geocoder(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Geocoder geocoder = GEOCODERS.get(app);
        if (geocoder == null) GEOCODERS.put(app, geocoder = new Geocoder(app));
        return geocoder;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void start() {
        if (started) return;
        started = true;
        main.post(deliver);
    }

    public void stop() {
        started = false;
        main.removeCallbacks(deliver);
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        int type = BDLocation.TypeGpsLocation;
        if (lm != null) {
            fix = lastKnown(lm, LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = lastKnown(lm, LocationManager.NETWORK_PROVIDER);
                type = BDLocation.TypeNetWorkLocation;
            }
        }
        if (fix == null) {
            result.setLocType(BDLocation.TypeCriteriaException);
            result.setLocTypeDescription("No location could be obtained: no last known GPS or network fix (location permission missing or location off)");
            return result;
        }
        result.setLatitude(fix.getLatitude());
        result.setLongitude(fix.getLongitude());
        result.setLocType(type);
        result.setLocTypeDescription(type == BDLocation.TypeGpsLocation ? "GPS location successful" : "Network location successful");
        if (option.needAddress) result.setAddrStr(address(fix.getLatitude(), fix.getLongitude()));
        return result;
    }

    private static Location lastKnown(LocationManager lm, String provider) {
        try {
            return lm.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private String address(double lat, double lon) {
        try {
            List<Address> list = geocoder.getFromLocation(lat, lon, 1);
            if (list == null || list.isEmpty() || list.get(0).getMaxAddressLineIndex() < 0) return "";
            String line = list.get(0).getAddressLine(0);
            return line == null ? "" : line;
        } catch (IOException | IllegalArgumentException e) {
            return "";
        }
    }
}
