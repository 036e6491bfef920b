// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), which needs Google
// Play services that this build does not have. It is not the library: no message ever arrives; it
// keeps the set of topics the app subscribes to, across runs.
package com.google.firebase.messaging;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in: the topics this device is subscribed to, kept in the app's preferences.
 */
public class FirebaseMessaging {
    private static final String PREFS = "firebase_messaging_stand_in";
    private static final String KEY_TOPICS = "topics";

    private static FirebaseMessaging instance;

    private final Set<String> topics = new HashSet<>();

    private FirebaseMessaging() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            topics.addAll(prefs.getStringSet(KEY_TOPICS, Collections.<String>emptySet()));
        }
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized void subscribeToTopic(String topic) {
        if (topics.add(topic)) {
            save();
        }
    }

    public synchronized void unsubscribeFromTopic(String topic) {
        if (topics.remove(topic)) {
            save();
        }
    }

    /** The topics subscribed to now (a copy). */
    public synchronized Set<String> getSubscribedTopics() {
        return new HashSet<>(topics);
    }

    private void save() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putStringSet(KEY_TOPICS, new HashSet<>(topics)).apply();
        }
    }

    /**
     * The preferences of the running app. The library finds its app by itself (it starts with the
     * process); this stand-in asks the process for it, and keeps the topics in memory only if none.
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
