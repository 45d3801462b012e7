// Stand-in for the fused location LocationServices (not the real library): the API token, the
// settings check answered from Android's LocationManager, and the location client.
package com.google.android.gms.location;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");

    /**
     * SUCCESS when the GPS or network provider is on; else RESOLUTION_REQUIRED whose resolution
     * opens the location settings screen. The result is delivered on the main looper.
     */
    public static final SettingsApi SettingsApi = (client, request) -> {
        // The request and its alwaysShow flag are ignored here, while the real check weighs the
        // requested priorities and its resolution can show an in-app dialog that turns location
        // on.
        Context context = client.getContext();
        LocationManager manager = FusedLocationProviderClient.locationManager(context);
        Status status;
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            status = new Status(CommonStatusCodes.SUCCESS);
        } else {
            Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            status = new Status(CommonStatusCodes.RESOLUTION_REQUIRED, "Location settings are off",
                    PendingIntent.getActivity(context, 0, settings, PendingIntent.FLAG_IMMUTABLE));
        }
        return new PendingResult<>(new LocationSettingsResult(status));
    };

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
