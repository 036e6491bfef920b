/*
 * Holds the permission arrays that callers pass around and answers three questions about such an
 * array: whether the context holds them all, whether the activity should explain any of them
 * before asking, and whether a request's results are all grants.
 */
package com.ixbetro.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The run-time permissions of bus tracking (location) and of calling a parent, and checks on them.
 */
public class Permissions {
    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] CALL_PERMISSIONS = {Manifest.permission.CALL_PHONE};

    public static boolean hasPermissions(Context context, String[] permissions) {
        // Stops at the first permission not granted, so an empty array gives true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean shouldShowRationale(Activity activity, String[] permissions) {
        // True as soon as any single permission needs an explanation.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /** True when every result is a grant, and there is at least one. */
    public static boolean verifyPermissions(int[] grantResults) {
        // An empty result array counts as refused, unlike hasPermissions, where an empty array
        // passes.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
