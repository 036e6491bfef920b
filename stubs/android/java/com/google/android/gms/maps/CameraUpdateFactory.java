/*
 * Stand-in for Google Maps (Play services): the real library needs Google Play services, which
 * this build and its Robolectric tests do not have, so its map never arrives. This stand-in only
 * has what BusTrackingActivity calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Makes the camera moves handed to GoogleMap.moveCamera.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Centres the camera on a point at the given zoom level. */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        if (latLng == null) {
            throw new NullPointerException("latLng must not be null");
        }
        return CameraUpdate.toPoint(latLng, zoom);
    }

    /** Fits the bounds inside the map's view, keeping padding pixels free on each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        if (bounds == null) {
            throw new NullPointerException("bounds must not be null");
        }
        return CameraUpdate.toBounds(bounds, padding);
    }
}
