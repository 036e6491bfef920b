package com.ixbetro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Tells whether the device can give a location (GPS or network provider switched on), reads the
 * last known position, and opens the location settings screen so the user can switch one on.
 */
public class LocationHelper {
    private final Activity activity;
    private final LocationManager locationManager;

    public LocationHelper(Activity activity) {
        this.activity = activity;
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /** True when the GPS or the network location provider is enabled. */
    public boolean canGetLocation() {
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** Latitude of the last known location, or 0 when there is none. */
    public double getLatitude() {
        Location location = getLastLocation();
        return location != null ? location.getLatitude() : 0;
    }

    /** Longitude of the last known location, or 0 when there is none. */
    public double getLongitude() {
        Location location = getLastLocation();
        return location != null ? location.getLongitude() : 0;
    }

    /** Opens the system screen where location providers are switched on. */
    public void requestLocationSettings() {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * The newest last known location among the enabled providers, or null when there is none or
     * the location permission is missing.
     */
    private Location getLastLocation() {
        if (locationManager == null) {
            return null;
        }
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (SecurityException e) {
                return null;
            }
        }
        return newest;
    }
}
