/*
 * Runs an action when one watched activity stops while the public activated flag is set. watch
 * registers app-wide lifecycle callbacks for that activity, replacing any earlier registration;
 * stopWatching removes them. Watching and activation are separate: watching with the flag off
 * never runs the action.
 */
package com.elberex.certification.screens.questions.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Strict mode of a test: while activated, leaving the app (its activity stops) breaks the test.
 */
public class StrictModeHandler {

    /** Whether leaving the app breaks the test now. */
    public boolean activated;

    private Application application;
    private Application.ActivityLifecycleCallbacks callbacks;

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    /**
     * Calls onLeave when the activity stops while strict mode is activated.
     */
    public void watch(Activity activity, Runnable onLeave) {
        // Dropping the previous registration first keeps at most one set of callbacks per handler.
        stopWatching();
        application = activity.getApplication();
        callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity stopped) {
                // Callbacks arrive for every activity of the app, so only the watched one counts,
                // and only while activated.
                if (stopped == activity && activated) onLeave.run();
            }

            @Override
            public void onActivityCreated(Activity a, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        };
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    public void stopWatching() {
        // Clearing both fields makes a second stopWatching a no-op.
        if (application != null) application.unregisterActivityLifecycleCallbacks(callbacks);
        application = null;
        callbacks = null;
    }
}
