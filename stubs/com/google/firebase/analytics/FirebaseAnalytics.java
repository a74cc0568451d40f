/*
 * Stand-in for Firebase Analytics (not served here): user id and user properties are accepted
 * and recorded nowhere; the names of the events logged are kept in memory.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setUserId(String id) {
    }

    public void setUserProperty(String name, String value) {
    }

    private final java.util.List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();

    public void logEvent(String name, Bundle params) {
        events.add(name);
    }

    public java.util.List<String> getEvents() {
        return events;
    }
}
