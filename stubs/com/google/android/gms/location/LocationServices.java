/*
 * Stand-in for Google Play services' LocationServices (not served here): the entry points to the
 * stand-in location clients, which report no location.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static final Object API = new Object();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient();
    }
}
