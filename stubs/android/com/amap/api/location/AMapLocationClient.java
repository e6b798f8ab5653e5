// Stand-in for AMap's AMapLocationClient (AMap's location needs a device and AMap's servers):
// each startLocation reports once, on the main thread, the newest last known location of any of
// Android's LocationManager providers, with the city and address of the nearest shipped place
// (services.core.Places) when the option asks for an address; or an error location when there
// is no position or no permission.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
        }
    };
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                    newest = fix;
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation(AMapLocation.ERROR_NO_PERMISSION, "缺少定位权限");
        }
        if (newest == null) {
            return new AMapLocation(AMapLocation.ERROR_NO_FIX, "没有可用的位置");
        }
        AMapLocation location = new AMapLocation(newest);
        if (option.isNeedAddress()) {
            Places.Place place = Places.nearest(newest.getLatitude(), newest.getLongitude());
            location.setAddress(place.city, place.formatAddress());
        }
        return location;
    }
}
