/*
 * Stand-in for Huawei Mobile Services availability (not served here): the services are reported
 * missing, so the app chooses the Google stand-ins.
 */
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiAvailability {

    /** The status for services that are not installed. */
    private static final int SERVICE_MISSING = 1;

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileNoticeAvailable(Context context) {
        return SERVICE_MISSING;
    }
}
