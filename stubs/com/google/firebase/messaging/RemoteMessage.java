/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (not served here): a push's bundle as
 * delivered; "google.*" keys are the SDK's own (send time), the rest is the data payload.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public long getSentTime() {
        String time = bundle.getString("google.sent_time");
        return time == null ? 0 : Long.parseLong(time);
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            if (!key.startsWith("google.")) data.put(key, bundle.getString(key));
        }
        return data;
    }

    public static class Builder {

        private final Bundle bundle = new Bundle();

        public Builder(String to) {
            bundle.putString("google.to", to);
        }

        public Builder addData(String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(new Bundle(bundle));
        }
    }
}
