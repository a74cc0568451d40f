/*
 * Stand-in for Google Play services' ConnectionResult (not served here): the status codes the app
 * checks, and a failed result the stand-in GoogleApiClient reports.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_UPDATING = 18;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }
}
