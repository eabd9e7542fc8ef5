/*
 * Answers a latitude or longitude as text by scanning the phone's enabled location providers for
 * the newest cached fix. Nothing is requested or waited for. Each getter runs its own scan, so two
 * calls may read two different fixes.
 */
package com.lib.tunein.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.galsaza.app.WAApplication;

/**
 * The phone's last known position, which TuneIn uses to offer local radio. Coordinates are
 * null when location access is not granted or no fix is known.
 */
public final class LocationHelper {
    private static final LocationHelper INSTANCE = new LocationHelper();

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    public String getLatitude() {
        Location location = lastKnown();
        // The double is written with String.valueOf, so a latitude of 48.5 becomes "48.5".
        return location == null ? null : String.valueOf(location.getLatitude());
    }

    public String getLongitude() {
        Location location = lastKnown();
        return location == null ? null : String.valueOf(location.getLongitude());
    }

    private Location lastKnown() {
        Context context = WAApplication.instance;
        // Before the application object exists, there is no context to ask.
        if (context == null) return null;
        boolean fine = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarse = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (!fine && !coarse) return null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        Location best = null;
        try {
            // Only enabled providers are read, and the newest fix by time wins; a GPS fix at time
            // 1000 loses to a network fix at time 2000.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // If the permission is withdrawn between the check above and these calls, the call
            // throws here and the method gives null.
            return null;
        }
        return best;
    }
}
