/*
 * Stand-in for Google Maps (Play services): the real library needs Google Play services, which
 * this build and its Robolectric tests do not have, so its map never arrives. This stand-in only
 * has what BusTrackingActivity calls.
 */
package com.google.android.gms.maps;

/**
 * Told once the map of a MapFragment is ready to be used.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
