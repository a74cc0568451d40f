package com.elberex.core.services.time;

/**
 * The time the app sends to the server, in seconds.
 */
public class TimeHandler {

    public long getTime() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * A time in seconds as the day it falls on, "dd.MM.yyyy" in the device's zone.
     */
    public String getFormattedDate(long seconds) {
        return new java.text.SimpleDateFormat("dd.MM.yyyy", java.util.Locale.getDefault())
                .format(new java.util.Date(seconds * 1000));
    }
}
