/*
 * Stand-in for HUAWEI Analytics' tools (not served here): there is no log to enable.
 */
package com.huawei.hms.analytics;

public class HiAnalyticsTools {

    public static void enableLog() {
    }
}
