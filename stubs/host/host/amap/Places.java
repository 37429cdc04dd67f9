/*
 * Part of the stand-in for AMap's cloud (search, geocoding, input tips) and the location service's
 * address lookup: a small fixed table of places in Tianjin, in the districts the app names, that
 * every AMap shadow in this package answers from.
 */
package host.amap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Places {
    static final String CITY = "天津市";
    static final String CITY_CODE = "022";

    /** One place: its name, district, street and number, district adcode and GCJ-02 position. */
    static final class Place {
        final String name;
        final String district;
        final String street;
        final String number;
        final String adcode;
        final double lat;
        final double lng;

        Place(String name, String district, String street, String number, String adcode, double lat, double lng) {
            this.name = name;
            this.district = district;
            this.street = street;
            this.number = number;
            this.adcode = adcode;
            this.lat = lat;
            this.lng = lng;
        }

        /** The street address, e.g. "卫津路92号". */
        String address() {
            return street + number;
        }

        /** The full address, e.g. "天津市南开区卫津路92号". */
        String formatAddress() {
            return CITY + district + address();
        }
    }

    static final List<Place> ALL = Arrays.asList(
            new Place("天津站", "河东区", "新纬路", "1号", "120102", 39.13648, 117.21050),
            new Place("天津西站", "红桥区", "西站前街", "2号", "120106", 39.15798, 117.16310),
            new Place("滨江道步行街", "和平区", "滨江道", "200号", "120101", 39.12310, 117.20080),
            new Place("天津大学", "南开区", "卫津路", "92号", "120104", 39.10860, 117.17200),
            new Place("南开大学", "南开区", "卫津路", "94号", "120104", 39.10420, 117.16930),
            new Place("天津文化中心", "河西区", "友谊路", "31号", "120103", 39.08790, 117.20560),
            new Place("意式风情区", "河北区", "自由道", "15号", "120105", 39.13560, 117.19830),
            new Place("天津滨海国际机场", "东丽区", "机场大道", "1号", "120110", 39.12910, 117.35260),
            new Place("塘沽外滩公园", "塘沽区", "新华路", "1号", "120107", 39.02210, 117.66230),
            new Place("汉沽区人民政府", "汉沽区", "新开中路", "59号", "120108", 39.24980, 117.80660),
            new Place("大港区人民政府", "大港区", "世纪大道", "2号", "120109", 38.83690, 117.45850),
            new Place("七里海湿地", "宁河县", "七里海大道", "1号", "120221", 39.28940, 117.55310),
            new Place("团泊湖", "静海县", "团泊大道", "8号", "120223", 38.92610, 117.15540),
            new Place("独乐寺", "蓟县", "武定街", "41号", "120225", 40.04460, 117.40230));

    private Places() {
    }

    /** The place nearest to the point. */
    static Place nearest(double lat, double lng) {
        Place best = null;
        double bestMetres = Double.MAX_VALUE;
        for (Place p : ALL) {
            double m = metres(lat, lng, p.lat, p.lng);
            if (m < bestMetres) {
                best = p;
                bestMetres = m;
            }
        }
        return best;
    }

    /** The places whose name or full address contains the text, in table order. */
    static List<Place> matching(String text) {
        List<Place> found = new ArrayList<>();
        if (text == null || text.trim().isEmpty()) {
            return found;
        }
        String t = text.trim();
        for (Place p : ALL) {
            if (p.name.contains(t) || p.formatAddress().contains(t)) {
                found.add(p);
            }
        }
        return found;
    }

    /** Great-circle distance in metres (haversine, mean earth radius). */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
