/*
 * Stand-in for AMap's cloud geocoding (com.amap.api.services.geocoder.GeocodeSearch, search 6.9.2),
 * a Robolectric shadow switched on in robolectric.properties, answering from the place table
 * (Places) later on the main looper with code 1000: a place name or address gives the places whose
 * name or full address contains it (none: an empty list); a point gives the nearest place's address.
 */
package host.amap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(value = GeocodeSearch.class, isInAndroidSdk = false)
public class ShadowGeocodeSearch {
    private GeocodeSearch.OnGeocodeSearchListener listener;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setOnGeocodeSearchListener(GeocodeSearch.OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void getFromLocationNameAsyn(final GeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<GeocodeAddress> list = new ArrayList<>();
                // The query's city is ignored here, so places are matched only against this table;
                // AMap uses the city to narrow the search.
                for (Places.Place p : Places.matching(query.getLocationName())) {
                    GeocodeAddress a = new GeocodeAddress();
                    a.setFormatAddress(p.formatAddress());
                    a.setProvince(Places.CITY);
                    a.setCity(Places.CITY);
                    a.setDistrict(p.district);
                    a.setAdcode(p.adcode);
                    a.setLatLonPoint(new LatLonPoint(p.lat, p.lng));
                    list.add(a);
                }
                if (listener != null) {
                    listener.onGeocodeSearched(new GeocodeResult(query, list), 1000);
                }
            }
        });
    }

    @Implementation
    protected void getFromLocationAsyn(final RegeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The query's radius is ignored and the nearest table place is used however far
                // away it is. Street number, roads and nearby POIs stay unset, though AMap fills
                // them.
                Places.Place p = Places.nearest(query.getPoint().getLatitude(), query.getPoint().getLongitude());
                RegeocodeAddress a = new RegeocodeAddress();
                a.setFormatAddress(p.formatAddress());
                a.setProvince(Places.CITY);
                a.setCity(Places.CITY);
                a.setCityCode(Places.CITY_CODE);
                a.setDistrict(p.district);
                a.setAdCode(p.adcode);
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(query, a), 1000);
                }
            }
        });
    }
}
