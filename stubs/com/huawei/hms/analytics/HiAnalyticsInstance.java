/*
 * Stand-in for HUAWEI Analytics' instance (not served here): user id, profiles and events are
 * accepted and recorded nowhere.
 */
package com.huawei.hms.analytics;

import android.os.Bundle;

public class HiAnalyticsInstance {

    public void setAnalyticsEnabled(boolean enabled) {
    }

    public void setUserId(String id) {
    }

    public void setUserProfile(String name, String value) {
    }

    public void onEvent(String name, Bundle params) {
    }
}
