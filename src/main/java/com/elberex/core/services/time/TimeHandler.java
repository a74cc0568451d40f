package com.elberex.core.services.time;

/**
 * The time the app sends to the server, in seconds.
 */
public class TimeHandler {

    public long getTime() {
        return System.currentTimeMillis() / 1000;
    }
}
