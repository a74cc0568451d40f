// Stand-in for RxPermissions (com.tbruyelle.rxpermissions, not served here): asks the platform
// whether the permissions are granted and tells the subscriber true only when all of them are.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;

public class RxPermissions {

    /** Gets the answer of a request. */
    public interface Subscriber {
        void call(Boolean granted);
    }

    /** A request's answer, given to its subscriber. */
    public static final class Request {
        private final boolean granted;

        Request(boolean granted) {
            this.granted = granted;
        }

        public void subscribe(Subscriber subscriber) {
            subscriber.call(granted);
        }
    }

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Request request(String... permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(permissions, 0);
                return new Request(false);
            }
        }
        return new Request(true);
    }
}
