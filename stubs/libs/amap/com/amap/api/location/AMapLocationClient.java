// Stand-in for AMap's location SDK AMapLocationClient: reads Android's LocationManager (last known fix first, then
// updates from the GPS and network providers) and hands each fix, with its city from the platform Geocoder, to the
// listener on the main thread until stopLocation().
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AMapLocationClient {
    /**
     * This stub asks for updates every 2000 ms whatever the option says and keeps delivering until
     * stopLocation, unlike AMap's SDK, which uses the option's interval and stops after one fix
     * when onceLocation is set.
     */
    private static final long INTERVAL_MS = 2000;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService geocodeExecutor = Executors.newSingleThreadExecutor();
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (started) return;
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            List<String> providers = providers(manager);
            Location best = null;
            for (String provider : providers) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) best = last;
            }
            for (String provider : providers) {
                manager.requestLocationUpdates(provider, INTERVAL_MS, 0, platformListener, Looper.getMainLooper());
            }
            if (best != null) {
                deliver(best);
            } else if (providers.isEmpty()) {
                fail(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "没有可用的定位服务");
            }
        } catch (SecurityException e) {
            fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
        }
    }

    private List<String> providers(LocationManager manager) {
        List<String> providers = new ArrayList<>();
        if (manager == null) return providers;
        // Only Hight_Accuracy mode gets providers in this stub; other modes find none and report
        // code 13, unlike AMap's SDK, which also locates in its battery-saving and device-sensors
        // modes.
        if (option.getLocationMode() == AMapLocationClientOption.AMapLocationMode.Hight_Accuracy) {
            for (String name : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.getAllProviders().contains(name) && manager.isProviderEnabled(name)) providers.add(name);
            }
        }
        return providers;
    }

    public void stopLocation() {
        if (!started) return;
        started = false;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) manager.removeUpdates(platformListener);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
        geocodeExecutor.shutdown();
    }

    /** Looks up the fix's city off the main thread, then calls the listener on the main thread. */
    private void deliver(Location location) {
        if (geocodeExecutor.isShutdown()) return;
        AMapLocation result = new AMapLocation(location);
        geocodeExecutor.execute(() -> {
            if (Geocoder.isPresent()) {
                try {
                    List<Address> addresses = new Geocoder(context, Locale.getDefault())
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) result.setCity(addresses.get(0).getLocality());
                } catch (Exception e) {
                    // no city: the fix is still handed on
                }
            }
            post(result);
        });
    }

    private void fail(int code, String info) {
        AMapLocation result = new AMapLocation("");
        result.setErrorCode(code);
        result.setErrorInfo(info);
        post(result);
    }

    private void post(AMapLocation result) {
        mainHandler.post(() -> {
            if (started && listener != null) listener.onLocationChanged(result);
        });
    }
}
