// Stand-in for the fused location LocationResult (not the real library): reads the fixes that
// Android's LocationManager puts in a PendingIntent's intent.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocationResult {
    /** LocationManager.KEY_LOCATIONS (API 31+): all fixes of a batch. */
    private static final String KEY_LOCATIONS = "locations";

    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = Collections.unmodifiableList(locations);
    }

    public static boolean hasResult(Intent intent) {
        return extractResult(intent) != null;
    }

    /** The fixes in the intent (the batch, else the single KEY_LOCATION_CHANGED fix), or null. */
    public static LocationResult extractResult(Intent intent) {
        // Reads only LocationManager's extras, while the real class reads the result the fused
        // provider stores under its own extra.
        if (intent == null) return null;
        List<Location> found = new ArrayList<>();
        Parcelable[] batch = intent.getParcelableArrayExtra(KEY_LOCATIONS);
        if (batch != null) {
            for (Parcelable p : batch) if (p instanceof Location) found.add((Location) p);
        }
        if (found.isEmpty()) {
            Parcelable single = intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
            if (single instanceof Location) found.add((Location) single);
        }
        return found.isEmpty() ? null : new LocationResult(found);
    }

    /** The newest fix, or null. */
    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }

    public List<Location> getLocations() {
        return locations;
    }

    @Override
    public String toString() {
        return "LocationResult" + locations;
    }
}
