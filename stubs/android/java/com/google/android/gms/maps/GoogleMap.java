/*
 * Stand-in for Google Maps (Play services): the real library needs Google Play services, which
 * this build and its Robolectric tests do not have, so its map never arrives. This stand-in only
 * has what BusTrackingActivity calls, plus getMarkers so that tests can read the markers back.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map of a MapFragment. It keeps the markers added to it, in the order they were added, and
 * the camera position; it draws nothing itself, the fragment's view shows the marker count.
 */
public final class GoogleMap {
    private final View view;
    private final Runnable onChange;
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), CameraUpdate.MIN_ZOOM);

    /**
     * @param view     the map's view, whose size fits bounds into the camera
     * @param onChange run after the markers change, to redraw the view
     */
    GoogleMap(View view, Runnable onChange) {
        this.view = view;
        this.onChange = onChange;
    }

    /** Places a marker with the options' position, title and icon, and returns it. */
    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        Marker marker = new Marker(options);
        markers.add(marker);
        onChange.run();
        return marker;
    }

    /** Removes every marker; the camera stays where it is. */
    public void clear() {
        markers.clear();
        onChange.run();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Moves the camera at once; bounds are fitted into the map view's current size. */
    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply(view.getWidth(), view.getHeight(),
                view.getResources().getDisplayMetrics().density);
        onChange.run();
    }

    /** The markers on the map, oldest first (stand-in only, for tests). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }
}
