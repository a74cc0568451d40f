/*
 * Stand-in for Google Play services' FusedLocationProviderClient (not served here): there is no
 * location service, so the last location comes back as a failed task.
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {

    public Task<Location> getLastLocation() {
        return new Task<>(null, new IllegalStateException("No location service"));
    }
}
