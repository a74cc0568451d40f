/*
 * Stand-in for AppGallery Connect Crash (not served here): crash collection is accepted and
 * records nothing.
 */
package com.huawei.agconnect.crash;

public class AGConnectCrash {

    private static final AGConnectCrash INSTANCE = new AGConnectCrash();

    public static AGConnectCrash getInstance() {
        return INSTANCE;
    }

    public void enableCrashCollection(boolean enable) {
    }
}
