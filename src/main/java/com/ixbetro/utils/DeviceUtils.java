package com.ixbetro.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The id of this installation, sent with sign-in and sign-out: a random id made on first use and
 * kept in its own preferences, so that it outlives a sign-out and stays until the app is removed.
 */
public class DeviceUtils {
    private static final String PREFS = "device";
    private static final String KEY_DEVICE_ID = "DeviceId";

    private static DeviceUtils instance;

    private Context context;
    private String deviceId;

    private DeviceUtils() {
    }

    public static synchronized DeviceUtils getInstance() {
        if (instance == null) {
            instance = new DeviceUtils();
        }
        return instance;
    }

    /** Gives the app's context, where the id is kept; the sign-in screen calls it first. */
    public static void init(Context context) {
        getInstance().context = context.getApplicationContext();
    }

    public synchronized String getDeviceId() {
        if (deviceId != null) {
            return deviceId;
        }
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            deviceId = prefs.getString(KEY_DEVICE_ID, null);
        }
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            if (prefs != null) {
                prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
            }
        }
        return deviceId;
    }

    /**
     * Preferences of the given context or, when the process started on another screen than the
     * sign-in one, of the running application.
     */
    private SharedPreferences prefs() {
        Context appContext = context;
        if (appContext == null) {
            try {
                appContext = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                appContext = null;
            }
        }
        return appContext == null ? null : appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
