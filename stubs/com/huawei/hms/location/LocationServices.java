/*
 * Stand-in for HMS Location Kit's LocationServices (not served here): hands out the stand-in
 * location client, which reports no location.
 */
package com.huawei.hms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient();
    }
}
