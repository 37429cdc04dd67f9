/*
 * Stand-in for AMap's location service (com.amap.api.location.AMapLocationClient, location 4.7.0), a
 * Robolectric shadow switched on in robolectric.properties; the SDK's own engine is never made.
 * startLocation answers once, later on the main looper: the device's last known fix from Android's
 * LocationManager (GPS, else network; a test sets it with shadowOf(locationManager)
 * .setLastKnownLocation(provider, location)) as an AMapLocation with error code 0 and the city,
 * district, street and address of the nearest place (Places); with no fix, an AMapLocation with
 * error code 13 and its error info. stopLocation and onDestroy drop an answer not yet given.
 */
package host.amap;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AMapLocationClient.class, isInAndroidSdk = false)
public class ShadowAMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private AMapLocationListener listener;

    private final Runnable answer = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
        }
    };

    @Implementation
    protected void __constructor__(Context context) {
        this.context = context;
    }

    @Implementation
    protected void setLocationOption(AMapLocationClientOption option) {
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void startLocation() {
        handler.removeCallbacks(answer);
        handler.post(answer);
    }

    @Implementation
    protected void stopLocation() {
        handler.removeCallbacks(answer);
    }

    @Implementation
    protected void onDestroy() {
        handler.removeCallbacks(answer);
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        int type = AMapLocation.LOCATION_TYPE_GPS;
        if (fix == null) {
            fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            type = AMapLocation.LOCATION_TYPE_WIFI;
        }
        if (fix == null) {
            AMapLocation none = new AMapLocation("");
            none.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP);
            none.setErrorInfo("定位失败，设备没有GPS或网络定位结果");
            return none;
        }
        AMapLocation loc = new AMapLocation(fix);
        loc.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        loc.setLocationType(type);
        Places.Place p = Places.nearest(fix.getLatitude(), fix.getLongitude());
        loc.setProvince(Places.CITY);
        loc.setCity(Places.CITY);
        loc.setCityCode(Places.CITY_CODE);
        loc.setDistrict(p.district);
        loc.setAdCode(p.adcode);
        loc.setStreet(p.street);
        loc.setNumber(p.number);
        loc.setPoiName(p.name);
        loc.setAddress(p.formatAddress());
        return loc;
    }
}
