/*
 * Static access point to the running application and to its assembly-provided event bus.
 */
package com.elberex.core.app;

import com.elberex.core.events.AppEventBus;
import com.elberex.screens.android.app.BaseApplication;

/**
 * The app's base: reachable from anywhere as BaseApp.application or BaseApp.getApplication().
 */
public abstract class BaseApp extends BaseApplication {

    public static BaseApp application;

    public static BaseApp getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate, so anything started there can already call getApplication.
        application = this;
        super.onCreate();
    }

    public AppEventBus getAppEventBus() {
        return getAssembly().getInstance(AppEventBus.class);
    }
}
