/*
 * Hosts a stack of screen modules, each in its own FrameLayout child of the container, in step
 * with the module manager's stack. initActivityWithModule gets each newly pushed module.
 * startModule hides the earlier views, re-attaches the module's router to a fresh view and
 * registers applyScreenOptions to run after each navigation. When a module's router runs out of
 * screens, onModuleEmpty pops both stacks and shows the module beneath, finishing when none
 * remain. Back presses, menus and activity results go to the current screen of the current module
 * router.
 */
package com.elberex.screens.android.app.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.elberex.R;
import com.elberex.modules.Module;
import com.elberex.modules.ModuleManager;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenModule;
import com.elberex.screens.android.app.BaseApplication;
import com.elberex.screens.android.module.ModuleRouter;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.android.screenoptions.OptionValue;
import com.elberex.screens.android.screenoptions.ScreenOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts modules: each started module gets a view in the container, and its router shows its
 * screens there, with the options of the shown screen applied. Without a link in the launching
 * intent the default module starts.
 */
public abstract class ContainerActivity extends AppCompatActivity {

    /**
     * Holds one FrameLayout per started module, in the same order as startedModules; onModuleEmpty
     * relies on the last child belonging to the last module.
     */
    protected ViewGroup container;
    protected ViewGroup activityContainer;
    /**
     * Router whose current screen gets back presses, menu calls and activity results; null until a
     * module starts.
     */
    protected ModuleRouter currentModuleRouter;
    /**
     * Kept equal to startedModules.size() after every change, for subclasses to read.
     */
    protected int startedModulesCount;
    /**
     * Ordered bottom to top; the last entry is the module whose view is visible.
     */
    private final List<ScreenModule<?, ?>> startedModules = new ArrayList<>();
    /**
     * Non-null exactly while a forcePortrait screen holds the orientation, so the earlier
     * orientation is saved once and restored once.
     */
    private Integer orientationBeforePortrait;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        bindView();
        initActionBar();
        BaseApplication application = (BaseApplication) getApplication();
        // Only a launch without link data registers this activity and starts the default module
        // here; a launch carrying link data does neither in onCreate.
        if (getIntent() == null || getIntent().getData() == null) {
            application.getContainerActivityProvider().set(this);
            application.getModuleManager().start(getDefaultModuleId(), null, true);
        }
    }

    protected abstract int getLayoutResource();

    protected abstract int getDefaultModuleId();

    protected void bindView() {
        container = findViewById(R.id.container);
        activityContainer = container;
    }

    protected void initActionBar() {
    }

    /**
     * Shows the module that the module manager has just put on its stack. A module put as the
     * root replaces every started one.
     */
    public void initActivityWithModule(Module module) {
        ModuleManager moduleManager = ((BaseApplication) getApplication()).getModuleManager();
        // A manager stack of size 1 means the new module is the root, so every started module is
        // detached and its view removed before the new one is shown.
        if (moduleManager.getRouter().size() == 1) {
            for (ScreenModule<?, ?> started : startedModules) started.getRouter().detach();
            startedModules.clear();
            container.removeAllViews();
        }
        startModule((ScreenModule<?, ?>) module);
    }

    protected void startModule(ScreenModule<?, ?> module) {
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setVisibility(android.view.View.GONE);
        }
        // Removing before adding moves an already started module to the top instead of listing it
        // twice; detach drops screens and controllers from its earlier attach.
        startedModules.remove(module);
        module.getRouter().detach();
        startedModules.add(module);
        startedModulesCount = startedModules.size();
        FrameLayout moduleView = new FrameLayout(this);
        container.addView(moduleView);
        setCurrentModule(module);
        // Registered after detach cleared the old controllers, so applyScreenOptions is held only
        // once per attach.
        module.getRouter().addRouterPostNavigationController(this::applyScreenOptions);
        addPostNavigationControllerToModuleRouter();
        addNavigationOperatorsToModuleRouter();
        // Attach comes last because it runs the router's buffered screen operations, which need
        // the view and controllers in place.
        module.getRouter().attach(this, moduleView, this::onModuleEmpty);
    }

    protected void setCurrentModule(ScreenModule<?, ?> module) {
        currentModuleRouter = module == null ? null : module.getRouter();
    }

    /**
     * Holds the orientation in portrait, the screen on and the drawer closed while a screen's
     * options ask for it.
     */
    private void applyScreenOptions(Screen<?, ?, ?, ?, ?> screen) {
        // A screen without the annotation counts as all DEFAULT: portrait is released,
        // keep-screen-on cleared and the drawer unlocked.
        ScreenOptions options = screen.getClass().getAnnotation(ScreenOptions.class);
        boolean portrait = options != null && options.forcePortrait() == OptionValue.ENABLED;
        // Example: screen A with forcePortrait ENABLED saves the current orientation and sets
        // portrait; a second such screen keeps the saved value; then screen B without it restores
        // that value and clears the field.
        if (portrait && orientationBeforePortrait == null) {
            orientationBeforePortrait = getRequestedOrientation();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (!portrait && orientationBeforePortrait != null) {
            setRequestedOrientation(orientationBeforePortrait);
            orientationBeforePortrait = null;
        }
        if (options != null && options.keepScreenOn() == OptionValue.ENABLED) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Only a layout with a DrawerLayout under R.id.drawer is touched.
        if (findViewById(R.id.drawer) instanceof DrawerLayout) {
            ((DrawerLayout) findViewById(R.id.drawer)).setDrawerLockMode(options != null && options.lockNavigationDrawer() == OptionValue.ENABLED
                    ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    protected void addPostNavigationControllerToModuleRouter() {
    }

    protected void addNavigationOperatorsToModuleRouter() {
    }

    /**
     * The current module closed its last screen: the module below it shows again, or the
     * activity closes.
     */
    private void onModuleEmpty() {
        ModuleManager moduleManager = ((BaseApplication) getApplication()).getModuleManager();
        // The top module is taken as the emptied one; its view is the container's last child.
        ScreenModule<?, ?> closed = startedModules.remove(startedModules.size() - 1);
        closed.getRouter().detach();
        container.removeViewAt(container.getChildCount() - 1);
        // Keeps the module manager's stack in step with startedModules.
        moduleManager.getRouter().pop();
        startedModulesCount = startedModules.size();
        if (startedModules.isEmpty()) {
            finish();
            return;
        }
        ScreenModule<?, ?> previous = startedModules.get(startedModules.size() - 1);
        // The module below shows again; callShowedOnCurrentScreen also runs afterNavigation, so
        // that screen's options are applied anew.
        container.getChildAt(container.getChildCount() - 1).setVisibility(android.view.View.VISIBLE);
        setCurrentModule(previous);
        previous.getRouter().callShowedOnCurrentScreen();
    }

    @Override
    public void onBackPressed() {
        // With no current screen the default back handling runs; a screen whose canGoBack is false
        // consumes the press and nothing happens.
        Screen<?, ?, ?, ?, ?> current = currentModuleRouter == null ? null : currentModuleRouter.getCurrentScreen();
        if (current == null) {
            super.onBackPressed();
        } else if (current.canGoBack()) {
            // On a module's last screen this runs onModuleEmpty through the router's callback.
            currentModuleRouter.back();
        }
    }

    /**
     * Hands the result of an activity to the current screen, which started it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Screen<?, ?, ?, ?, ?> current = currentModuleRouter == null ? null : currentModuleRouter.getCurrentScreen();
        if (current != null) current.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        AndroidView<?> view = currentView();
        // A resource id of 0 inflates nothing, but true is still returned.
        if (view != null && view.getMenuResourceId() != 0) {
            getMenuInflater().inflate(view.getMenuResourceId(), menu);
            view.prepareMenu(menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home button acts as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        AndroidView<?> view = currentView();
        // The screen's view gets the item first; items it does not handle go to the default
        // handling.
        return (view != null && view.onMenuItemSelected(item)) || super.onOptionsItemSelected(item);
    }

    private AndroidView<?> currentView() {
        Screen<?, ?, ?, ?, ?> current = currentModuleRouter == null ? null : currentModuleRouter.getCurrentScreen();
        return current == null ? null : current.getView();
    }
}
