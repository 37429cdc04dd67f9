/*
 * Stand-in for AMap's cloud input tips (com.amap.api.services.help.Inputtips, search 6.9.2), a
 * Robolectric shadow switched on in robolectric.properties: the query's keyword is answered later on
 * the main looper with code 1000 by the tips of the places (Places) whose name or full address
 * contains it, and, where several do, AMap's keyword tip (the keyword alone, with no position) after
 * them; none gives an empty list.
 */
package host.amap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(value = Inputtips.class, isInAndroidSdk = false)
public class ShadowInputtips {
    private InputtipsQuery query;
    private Inputtips.InputtipsListener listener;

    @Implementation
    protected void __constructor__(Context context, InputtipsQuery query) {
        this.query = query;
    }

    @Implementation
    protected void setInputtipsListener(Inputtips.InputtipsListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void requestInputtipsAsyn() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<Tip> tips = new ArrayList<>();
                for (Places.Place p : Places.matching(query.getKeyword())) {
                    Tip tip = new Tip();
                    tip.setName(p.name);
                    tip.setDistrict(Places.CITY + p.district);
                    tip.setAddress(p.address());
                    tip.setAdcode(p.adcode);
                    tip.setPostion(new LatLonPoint(p.lat, p.lng));
                    tips.add(tip);
                }
                if (tips.size() > 1) {
                    Tip keyword = new Tip();
                    keyword.setName(query.getKeyword());
                    tips.add(keyword);
                }
                if (listener != null) {
                    listener.onGetInputtips(tips, 1000);
                }
            }
        });
    }
}
