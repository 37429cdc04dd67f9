/*
 * Stand-in for AMap's cloud route planning (com.amap.api.services.route.RouteSearch, search 6.9.2),
 * a Robolectric shadow switched on in robolectric.properties. A drive route query is answered later
 * on the main looper with code 1000: one DrivePath with one DriveStep per leg (from, the pass-by
 * points, to), each leg as long as the great-circle metres between its ends and driven at 30 km/h,
 * its polyline the leg's two ends. Tolls and traffic lights stay as the result classes give them.
 */
package host.amap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteSearch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(value = RouteSearch.class, isInAndroidSdk = false)
public class ShadowRouteSearch {
    /** Metres per second the duration of a leg is reckoned at. */
    private static final double SPEED = 30 / 3.6;

    private RouteSearch.OnRouteSearchListener listener;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setRouteSearchListener(RouteSearch.OnRouteSearchListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void calculateDriveRouteAsyn(final RouteSearch.DriveRouteQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDriveRouteSearched(route(query), 1000);
                }
            }
        });
    }

    private static DriveRouteResult route(RouteSearch.DriveRouteQuery query) {
        List<LatLonPoint> points = new ArrayList<>();
        points.add(query.getFromAndTo().getFrom());
        if (query.getPassedByPoints() != null) {
            points.addAll(query.getPassedByPoints());
        }
        points.add(query.getFromAndTo().getTo());

        List<DriveStep> steps = new ArrayList<>();
        float distance = 0;
        float duration = 0;
        for (int i = 1; i < points.size(); i++) {
            LatLonPoint a = points.get(i - 1);
            LatLonPoint b = points.get(i);
            DriveStep step = new DriveStep();
            step.setDistance((float) Places.metres(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude()));
            step.setDuration((float) (step.getDistance() / SPEED));
            step.setPolyline(new ArrayList<>(Arrays.asList(a.copy(), b.copy())));
            steps.add(step);
            distance += step.getDistance();
            duration += step.getDuration();
        }
        DrivePath path = new DrivePath();
        path.setSteps(steps);
        path.setDistance(distance);
        path.setDuration((long) duration);

        DriveRouteResult result = new DriveRouteResult();
        result.setStartPos(query.getFromAndTo().getFrom());
        result.setTargetPos(query.getFromAndTo().getTo());
        result.setDriveQuery(query);
        result.setPaths(new ArrayList<>(Arrays.asList(path)));
        return result;
    }
}
