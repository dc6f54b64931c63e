// Replacement for Baidu LocSDK's LocationClient (stubs/): a device stand-in that reports Android's last known location once per start().
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BDLocationListener listener;
    private boolean started;

    /**
     * The option is ignored: unlike Baidu's client, which follows its coordinate type and scan
     * span and can report again and again, this one gives Android's own coordinates. Province and
     * city come from Android's Geocoder when it finds an address.
     */
    public LocationClient(Context context, LocationClientOption option) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    /** Posts the newest last known location of any provider (or null when there is none) to the listener. */
    public void start() {
        started = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onReceiveLocation(lastKnownLocation());
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission for, or no such, provider
            }
        }
        if (best == null) {
            return null;
        }
        String province = null;
        String city = null;
        if (Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    province = addresses.get(0).getAdminArea();
                    city = addresses.get(0).getLocality();
                }
            } catch (Exception e) {
                // no address for this position
            }
        }
        return new BDLocation(best.getLatitude(), best.getLongitude(), best.getAccuracy(), province, city);
    }
}
