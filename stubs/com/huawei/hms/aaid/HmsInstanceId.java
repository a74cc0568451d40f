/*
 * Stand-in for HMS Push's instance id (not served here): the push token is a random value made on
 * first use and kept in the app's SharedPreferences, so it stays the same for the install.
 */
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class HmsInstanceId {

    private static final String KEY = "token";

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) {
        synchronized (HmsInstanceId.class) {
            SharedPreferences preferences = context.getSharedPreferences("hms_instance_id", Context.MODE_PRIVATE);
            String token = preferences.getString(KEY, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                preferences.edit().putString(KEY, token).apply();
            }
            return token;
        }
    }
}
