// Stand-in for Google Maps' CameraUpdateFactory (not the real library): builds camera targets;
// a bounds update centres on the bounds and picks the zoom that fits them in width x height
// pixels less padding (256-pixel world at zoom 0, flat projection).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(CameraPosition.fromLatLngZoom(latLng, zoom));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        // Latitude degrees count as linear here, while the real map's Mercator projection
        // stretches them away from the equator, so fitted zooms differ.
        double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        double zoom = Math.min(fit(width - 2 * padding, lngSpan), fit(height - 2 * padding, latSpan));
        return newLatLngZoom(bounds.getCenter(), (float) Math.max(0, Math.min(MAX_ZOOM, zoom)));
    }

    /** The zoom at which span degrees take the given pixels. */
    private static double fit(int pixels, double span) {
        if (span <= 0) return MAX_ZOOM;
        return Math.log(Math.max(1, pixels) * 360.0 / (256.0 * span)) / Math.log(2);
    }
}
