// Stand-in for Google Maps' SupportMapFragment (not the real library): its view is a plain light
// panel that draws each marker as a dot (with its title) placed relative to the camera; the map
// is handed to callbacks at once when the view exists, else as soon as it is created.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapPanel panel = new MapPanel(inflater.getContext(), map);
        map.onChange = panel::invalidate;
        return panel;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<OnMapReadyCallback> ready = new ArrayList<>(pending);
        pending.clear();
        for (OnMapReadyCallback callback : ready) callback.onMapReady(map);
    }

    @Override
    public void onDestroyView() {
        map.onChange = null;
        super.onDestroyView();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (getView() != null) callback.onMapReady(map);
        else pending.add(callback);
    }

    /** The map's view: markers as dots around the camera target at the view's centre. */
    private static final class MapPanel extends FrameLayout {
        private final GoogleMap map;
        private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapPanel(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            setWillNotDraw(false);
            setBackgroundColor(0xFFE8EEE4);
            dot.setColor(0xFFD32F2F);
            text.setColor(0xFF333333);
            text.setTextSize(12 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            CameraPosition camera = map.getCameraPosition();
            double pixelsPerDegree = 256.0 * Math.pow(2, camera.zoom) / 360.0;
            float radius = 6 * getResources().getDisplayMetrics().density;
            for (Marker marker : map.getMarkers()) {
                float x = (float) (getWidth() / 2.0 + (marker.getPosition().longitude - camera.target.longitude) * pixelsPerDegree);
                float y = (float) (getHeight() / 2.0 - (marker.getPosition().latitude - camera.target.latitude) * pixelsPerDegree);
                // Every marker is drawn as a dot whose title always shows, and the MarkerOptions
                // icon is ignored, while the real map draws the icon and shows the title in an
                // info window on tap.
                canvas.drawCircle(x, y, radius, dot);
                if (marker.getTitle() != null) canvas.drawText(marker.getTitle(), x + radius * 1.5f, y, text);
            }
        }
    }
}
