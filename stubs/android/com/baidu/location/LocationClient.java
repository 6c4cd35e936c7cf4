package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for Baidu location's LocationClient, handing on to the host's LocationManager. start()
 * and restart() report the newest last known fix of any provider at once, then (when the scan span
 * is 1000 ms or more, or when there was no last fix) the providers' updates; with a scan span below
 * 1000 one fix is reported per start. Each fix reaches the registered listeners on the main thread,
 * with its address from the host's Geocoder when the option asks for one. Coordinates are the
 * host's as they are: no datum conversion.
 */
public class LocationClient {
    private static Executor geocoding;

    private final Context context;
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener hostListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
            if (option.scanSpan < 1000) {
                manager.removeUpdates(this);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        Location last = lastKnown();
        if (last != null) {
            report(last);
        }
        if (last == null || option.scanSpan >= 1000) {
            requestUpdates();
        }
    }

    public void stop() {
        started = false;
        manager.removeUpdates(hostListener);
    }

    public void restart() {
        stop();
        start();
    }

    private Location lastKnown() {
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            try {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: nothing from it
            }
        }
        return best;
    }

    private void requestUpdates() {
        for (String provider : manager.getAllProviders()) {
            boolean gps = LocationManager.GPS_PROVIDER.equals(provider);
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)
                    || gps && (!option.openGps || option.mode == LocationClientOption.LocationMode.Battery_Saving)
                    || !gps && option.mode == LocationClientOption.LocationMode.Device_Sensors) {
                continue;
            }
            try {
                manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0, hostListener, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: no updates from it
            }
        }
    }

    private void report(final Location location) {
        final String coorType = option.coorType;
        if (!option.needAddress) {
            deliver(new BDLocation(location, coorType, null));
            return;
        }
        geocoder().execute(new Runnable() {
            @Override
            public void run() {
                deliver(new BDLocation(location, coorType, lookUpAddress(location)));
            }
        });
    }

    private void deliver(final BDLocation fix) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDAbstractLocationListener listener : listeners) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    private String lookUpAddress(Location location) {
        try {
            List<Address> found = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                return found.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            // no geocoder service or no network: the fix goes out without an address
        }
        return null;
    }

    private static synchronized Executor geocoder() {
        if (geocoding == null) {
            geocoding = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "location-geocoder");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return geocoding;
    }
}
