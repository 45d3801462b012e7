// Stand-in for Google Maps' Marker (not the real library): a marker kept by its GoogleMap; every
// change runs the map's redraw callback, and a removed marker drops out of the map's list.
package com.google.android.gms.maps.model;

public final class Marker {
    private final Runnable onChange;
    private LatLng position;
    private final String title;
    private boolean removed;

    /** Made by GoogleMap.addMarker; onChange redraws the map. */
    public Marker(MarkerOptions options, Runnable onChange) {
        this.onChange = onChange;
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latlng) {
        if (latlng == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        position = latlng;
        onChange.run();
    }

    public String getTitle() {
        return title;
    }

    /** Takes the marker off its map; later calls are harmless. */
    public void remove() {
        removed = true;
        onChange.run();
    }

    /** False once the marker has been removed. */
    public boolean isVisible() {
        return !removed;
    }

    @Override
    public String toString() {
        return "Marker{" + title + " at " + position + (removed ? ", removed" : "") + "}";
    }
}
