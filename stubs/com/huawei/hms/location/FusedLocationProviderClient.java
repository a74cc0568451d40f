/*
 * Stand-in for HMS Location Kit's FusedLocationProviderClient (not served here): there is no
 * location service, so the last location comes back as a failed task and no updates are sent
 * (nor any to remove).
 */
package com.huawei.hms.location;

import android.location.Location;
import android.os.Looper;

import com.huawei.hmf.tasks.Task;

public class FusedLocationProviderClient {

    public Task<Location> getLastLocation() {
        return new Task<>(null, new IllegalStateException("No location service"));
    }

    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        return new Task<>(null, null);
    }
}
