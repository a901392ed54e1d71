/*
 * Stand-in for the Baidu location SDK's client (a device; no registry serves that SDK). It hands
 * on to Android's LocationManager: while started, every scanSpan ms (once when below 1000) it
 * delivers on the main thread the newest last known fix of the network and, with openGps, the GPS
 * provider, or locType 167 when there is none (or no permission).
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started = false;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (!started)
                return;
            BDLocation location = lastFix();
            for (BDLocationListener listener : listeners)
                listener.onReceiveLocation(location);
            if (option.scanSpan >= 1000)
                handler.postDelayed(this, option.scanSpan);
            else
                started = false;
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Does nothing while started. */
    public void start() {
        if (started)
            return;
        started = true;
        handler.post(scan);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    /** The newest last known fix of the network and, with gps, the GPS provider; null without one or without permission. */
    public static Location lastKnownFix(Context context, boolean gps) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
                Location last = provider.equals(LocationManager.GPS_PROVIDER) && !gps ? null : manager.getLastKnownLocation(provider);
                if (last != null && (fix == null || last.getTime() > fix.getTime()))
                    fix = last;
            }
        } catch (SecurityException e) {
            return null;
        }
        return fix;
    }

    private BDLocation lastFix() {
        Location fix = lastKnownFix(context, option.openGps);
        if (fix == null)
            return new BDLocation(167, 0, 0, 0, null);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(fix.getTime()));
        int locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? 61 : 161;
        return new BDLocation(locType, fix.getLatitude(), fix.getLongitude(), fix.getAccuracy(), time);
    }
}
