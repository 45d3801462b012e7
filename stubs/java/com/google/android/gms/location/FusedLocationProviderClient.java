// Stand-in for the fused location client (not the real library, which needs Google Play
// services): hands requests to Android's LocationManager with the same PendingIntent, so
// LocationManager delivers each fix to it (extra LocationManager.KEY_LOCATION_CHANGED).
package com.google.android.gms.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /**
     * Registers the PendingIntent with LocationManager: GPS if enabled, else network if enabled,
     * else GPS (it delivers once enabled); min time = the request's interval, min distance 0.
     * Throws SecurityException without the location permission (fine, or coarse for requests
     * below high accuracy).
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent callbackIntent) {
        boolean fine = granted(Manifest.permission.ACCESS_FINE_LOCATION);
        if (!fine && (request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                || !granted(Manifest.permission.ACCESS_COARSE_LOCATION))) {
            throw new SecurityException("Client must have ACCESS_FINE_LOCATION permission to request PRIORITY_HIGH_ACCURACY locations.");
        }
        LocationManager manager = locationManager(context);
        String provider = LocationManager.GPS_PROVIDER;
        if (!manager.isProviderEnabled(provider) && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        }
        // Fastest interval, max wait time and any priority beyond the permission check are ignored
        // here, while the real client honours them when it chooses sources and batches fixes.
        manager.requestLocationUpdates(provider, request.getInterval(), 0f, callbackIntent);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(PendingIntent callbackIntent) {
        locationManager(context).removeUpdates(callbackIntent);
        return Tasks.forResult(null);
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    static LocationManager locationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
