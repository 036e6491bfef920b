/*
 * Stand-in for Google Maps (Play services): the real library needs Google Play services, which
 * this build and its Robolectric tests do not have, so its map never arrives. This stand-in only
 * has what BusTrackingActivity calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move made by CameraUpdateFactory: either a point with a zoom level, or bounds to fit
 * inside the map's view with a padding in pixels.
 */
public final class CameraUpdate {
    /** Zoom levels the camera can take. */
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    /** Width of the whole world at zoom 0, in density-independent pixels (one map tile). */
    private static final double WORLD_DP = 256;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    private CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    static CameraUpdate toPoint(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom, null, 0);
    }

    static CameraUpdate toBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, 0, bounds, padding);
    }

    /**
     * The camera position this update gives on a view of the given size in pixels: the point and
     * zoom as given, or the centre of the bounds with the largest zoom that still shows them all
     * inside the padded view.
     */
    CameraPosition apply(int widthPx, int heightPx, float density) {
        if (bounds == null) {
            return new CameraPosition(target, clampZoom(zoom));
        }
        if (widthPx <= 0 || heightPx <= 0) {
            throw new IllegalStateException("Map size can't be 0: the map view has not been laid out yet.");
        }
        double width = (widthPx - 2.0 * padding) / density;
        double height = (heightPx - 2.0 * padding) / density;
        if (width <= 0 || height <= 0) {
            throw new IllegalStateException("View size is too small after padding is applied: "
                    + widthPx + "x" + heightPx + " px, padding " + padding + " px");
        }
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360;
        }
        double latSpan = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);
        double zoomX = lngSpan > 0 ? log2(width * 360 / (WORLD_DP * lngSpan)) : MAX_ZOOM;
        double zoomY = latSpan > 0 ? log2(height * 2 * Math.PI / (WORLD_DP * latSpan)) : MAX_ZOOM;
        return new CameraPosition(bounds.getCenter(), clampZoom((float) Math.min(zoomX, zoomY)));
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
