// Not an AMap class: the small list of places that the AMap search and location stand-ins answer
// from (AMap's services need AMap's servers), in two cities. One line per place:
// name|province|city|district|address|latitude|longitude.
package com.amap.api.services.core;

import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Splits each DATA line on "|" into a Place once, when the class loads, and keeps the results in
 * an unmodifiable list. nearest() scans that list for the smallest great-circle distance; on a
 * tie, the earlier place wins, because the comparison is strict.
 */
public final class Places {
    private static final String[] DATA = {
            "深圳北站|广东省|深圳市|龙华区|民治街道致远中路|22.609725|114.029113",
            "市民中心|广东省|深圳市|福田区|福中三路|22.543099|114.057868",
            "华强北步行街|广东省|深圳市|福田区|华强北路|22.544937|114.085010",
            "世界之窗|广东省|深圳市|南山区|深南大道9037号|22.536526|113.973707",
            "东门步行街|广东省|深圳市|罗湖区|东门中路|22.548043|114.118781",
            "广州塔|广东省|广州市|海珠区|阅江西路222号|23.106475|113.324520",
            "广州南站|广东省|广州市|番禺区|石壁街道南站北路|22.988920|113.269600",
            "北京路步行街|广东省|广州市|越秀区|北京路|23.125510|113.268990",
            "天河城|广东省|广州市|天河区|天河路208号|23.132500|113.322600",
            "天河体育中心|广东省|广州市|天河区|天河路299号|23.137900|113.324500",
    };
    public static final List<Place> ALL;

    static {
        List<Place> all = new ArrayList<>();
        for (String line : DATA) {
            String[] f = line.split("\\|");
            all.add(new Place(f[0], f[1], f[2], f[3], f[4], Double.parseDouble(f[5]), Double.parseDouble(f[6])));
        }
        ALL = Collections.unmodifiableList(all);
    }

    private Places() {
    }

    public static final class Place {
        public final String name, province, city, district, address;
        public final double latitude, longitude;

        Place(String name, String province, String city, String district, String address, double latitude, double longitude) {
            this.name = name;
            this.province = province;
            this.city = city;
            this.district = district;
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public String formatAddress() {
            return province + city + district + address;
        }

        /** In metres. */
        public float distanceTo(double latitude, double longitude) {
            float[] metres = new float[1];
            Location.distanceBetween(this.latitude, this.longitude, latitude, longitude, metres);
            return metres[0];
        }
    }

    public static Place nearest(double latitude, double longitude) {
        Place best = null;
        for (Place p : ALL) {
            if (best == null || p.distanceTo(latitude, longitude) < best.distanceTo(latitude, longitude)) {
                best = p;
            }
        }
        return best;
    }
}
