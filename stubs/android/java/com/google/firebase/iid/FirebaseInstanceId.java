// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid), which needs Google Play
// services that this build does not have. It is not the library: it makes a token on this device
// and keeps it, so that the app has the same token to send and store on every run.
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in: the app's push token, made once on this device and kept in the app's preferences.
 */
public class FirebaseInstanceId {
    private static final String PREFS = "firebase_iid_stand_in";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId instance;

    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** The token of this installation; made on the first call and the same afterwards. */
    public synchronized String getToken() {
        if (token != null) {
            return token;
        }
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            token = prefs.getString(KEY_TOKEN, null);
        }
        if (token == null) {
            token = "local-" + UUID.randomUUID().toString().replace("-", "");
            if (prefs != null) {
                prefs.edit().putString(KEY_TOKEN, token).apply();
            }
        }
        return token;
    }

    /**
     * The preferences of the running app. The library finds its app by itself (it starts with the
     * process); this stand-in asks the process for it, and keeps the token in memory only if none.
     */
    private static SharedPreferences prefs() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app == null ? null : app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        } catch (Exception e) {
            return null;
        }
    }
}
