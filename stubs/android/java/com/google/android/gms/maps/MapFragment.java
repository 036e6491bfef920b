/*
 * Stand-in for Google Maps (Play services): the real library needs Google Play services, which
 * this build and its Robolectric tests do not have, so its map never arrives. This stand-in only
 * has what BusTrackingActivity calls.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A framework fragment holding a GoogleMap. Its view is a plain grey box that shows how many
 * markers the map holds and where the camera looks. getMapAsync hands the map over on the main
 * thread, once the fragment's view exists.
 */
public class MapFragment extends Fragment {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private final Runnable deliverMap = new Runnable() {
        @Override
        public void run() {
            deliverPendingCallbacks();
        }
    };
    private TextView mapView;
    private GoogleMap googleMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new TextView(inflater.getContext());
        mapView.setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
        mapView.setTextColor(Color.DKGRAY);
        mapView.setGravity(Gravity.CENTER);
        googleMap = new GoogleMap(mapView, new Runnable() {
            @Override
            public void run() {
                showMapState();
            }
        });
        showMapState();
        return mapView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!pendingCallbacks.isEmpty()) {
            mainHandler.post(deliverMap);
        }
    }

    @Override
    public void onDestroyView() {
        mainHandler.removeCallbacks(deliverMap);
        mapView = null;
        googleMap = null;
        super.onDestroyView();
    }

    /**
     * Hands the map to the callback on the main thread: soon after this call when the view
     * exists, otherwise once it has been created.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (callback == null) {
            throw new NullPointerException("callback must not be null.");
        }
        pendingCallbacks.add(callback);
        if (googleMap != null) {
            mainHandler.post(deliverMap);
        }
    }

    private void deliverPendingCallbacks() {
        if (googleMap == null) {
            return;
        }
        List<OnMapReadyCallback> callbacks = new ArrayList<>(pendingCallbacks);
        pendingCallbacks.clear();
        for (OnMapReadyCallback callback : callbacks) {
            callback.onMapReady(googleMap);
        }
    }

    private void showMapState() {
        if (mapView == null || googleMap == null) {
            return;
        }
        int count = googleMap.getMarkers().size();
        mapView.setText("Map (stand-in, no Google Play services)\n"
                + count + (count == 1 ? " marker" : " markers") + "\n"
                + googleMap.getCameraPosition());
    }
}
