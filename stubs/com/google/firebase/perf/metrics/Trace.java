/*
 * Stand-in for a Firebase Performance trace (not served here): attributes, start and stop are
 * accepted and recorded nowhere.
 */
package com.google.firebase.perf.metrics;

public class Trace {

    public void putAttribute(String name, String value) {
    }

    public void start() {
    }

    public void stop() {
    }
}
