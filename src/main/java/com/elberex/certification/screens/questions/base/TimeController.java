/*
 * Counts down whole seconds on the main looper, calling the listener once a second until zero;
 * start restarts the count and pause drops the pending tick.
 */
package com.elberex.certification.screens.questions.base;

import android.os.Handler;
import android.os.Looper;

/**
 * A countdown of whole seconds on the main thread; a disabled controller reports nothing.
 */
public class TimeController {

    public interface Listener {
        /** The seconds left after one more second passed. */
        void onTick(long secondsLeft);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean enabled = true;
    private long secondsLeft;
    private Listener listener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A disabled controller or a missing listener ends the chain; re-enabling does not
            // resume it without start.
            if (!enabled || listener == null) return;
            secondsLeft--;
            listener.onTick(secondsLeft);
            // start(2) reports 1, then 0, and stops; start(0) reports -1 once.
            if (secondsLeft > 0) handler.postDelayed(this, 1000);
        }
    };

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void start(long seconds, Listener listener) {
        this.listener = listener;
        secondsLeft = seconds;
        // Removing the pending tick first keeps a restart from running two chains.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    public void pause() {
        handler.removeCallbacks(tick);
    }
}
