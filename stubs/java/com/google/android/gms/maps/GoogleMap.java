// Stand-in for Google Maps' GoogleMap (not the real library): keeps the markers and the camera in
// memory; camera moves take effect at once (an animation's callback finishes on the main looper).
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2f);
    /** Redraws the map's view, if one is shown (set by SupportMapFragment). */
    Runnable onChange;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this::changed);
        markers.add(marker);
        changed();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        changed();
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        // durationMs is ignored and onCancel is never called here, while the real map animates
        // over that time and cancels when the animation is interrupted.
        if (callback != null) new Handler(Looper.getMainLooper()).post(callback::onFinish);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Stand-in only (the real map has no such list): the markers on the map, removed ones left out. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    private void changed() {
        for (int i = markers.size() - 1; i >= 0; i--) {
            if (!markers.get(i).isVisible()) markers.remove(i);
        }
        if (onChange != null) onChange.run();
    }
}
