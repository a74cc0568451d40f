/*
 * Stand-in for HMS Location Kit's LocationCallback (not served here): receives location results.
 */
package com.huawei.hms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
