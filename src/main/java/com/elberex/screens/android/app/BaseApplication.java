/*
 * Holds app-wide objects: the Assembly, built in onCreate from the containers the subclass
 * supplies, and one ContainerActivityProvider created with the application. getModuleManager
 * resolves through the assembly, so it and getAssembly are only usable after onCreate.
 */
package com.elberex.screens.android.app;

import android.app.Application;

import com.elberex.modules.ModuleManager;
import com.elberex.screens.assembly.Assembly;
import com.elberex.screens.assembly.DependencyContainer;

import java.util.List;

/**
 * Builds the assembly from the app's dependency containers when the app is created, before any
 * activity.
 */
public abstract class BaseApplication extends Application {

    /**
     * Null until onCreate runs.
     */
    private Assembly assembly;
    private final ContainerActivityProvider containerActivityProvider = new ContainerActivityProvider();

    @Override
    public void onCreate() {
        super.onCreate();
        assembly = new Assembly(getDependencyContainers());
    }

    protected abstract List<DependencyContainer> getDependencyContainers();

    public Assembly getAssembly() {
        return assembly;
    }

    public ModuleManager getModuleManager() {
        // Asks the assembly on each call rather than keeping its own reference.
        return assembly.getInstance(ModuleManager.class);
    }

    public ContainerActivityProvider getContainerActivityProvider() {
        return containerActivityProvider;
    }
}
