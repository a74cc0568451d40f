/*
 * Keeps one module's screens on a Router stack and mirrors it as child views of the container,
 * with the top screen's view visible and those beneath GONE. forward pushes a screen, and setRoot
 * destroys the whole stack first and marks the new root "home". back pops and destroys the top
 * screen, or runs the onEmpty callback when only one screen remains. Screens are built through the
 * activity's application, so show needs an attached activity; operations queued with
 * addScreenToBuffer wait for attach. Navigation operators run before each show, and
 * post-navigation controllers after each show or back.
 */
package com.elberex.screens.android.module;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.elberex.core.parser.Deeplink;
import com.elberex.router.Router;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.app.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one module's screens in its container, as a stack. Work queued with addScreenToBuffer
 * waits until the module is attached to an activity and then runs in order.
 */
public class ModuleRouter {

    public static final String HOME_MARK = "home";

    protected final Router<Screen<?, ?, ?, ?, ?>> router;
    /**
     * Operations waiting for attach, run first in, first out.
     */
    private final List<Runnable> buffer = new ArrayList<>();
    private final List<PostNavigationController> postNavigationControllers = new ArrayList<>();
    private final List<NavigationOperator> navigationOperators = new ArrayList<>();
    private Activity activity;
    private ViewGroup container;
    /**
     * Run by back instead of closing the last screen; detach does not clear it.
     */
    private Runnable onEmpty;

    public ModuleRouter(Router<Screen<?, ?, ?, ?, ?>> router) {
        this.router = router;
    }

    /**
     * Called with null to open the module's default screen.
     */
    public void start(Deeplink deeplink) {
    }

    public void attach(Activity activity, ViewGroup container, Runnable onEmpty) {
        this.activity = activity;
        this.container = container;
        this.onEmpty = onEmpty;
        runBuffer();
    }

    public void detach() {
        while (!router.isEmpty()) router.pop().destroy();
        if (container != null) container.removeAllViews();
        activity = null;
        container = null;
        postNavigationControllers.clear();
        navigationOperators.clear();
    }

    public Activity getActivity() {
        return activity;
    }

    public void addScreenToBuffer(Runnable operation) {
        buffer.add(operation);
        // Before attach the operation only waits; after attach it runs at once, together with
        // anything still queued.
        if (activity != null) runBuffer();
    }

    private void runBuffer() {
        while (!buffer.isEmpty()) buffer.remove(0).run();
    }

    public Screen<?, ?, ?, ?, ?> getCurrentScreen() {
        return router.getCurrentItem();
    }

    public int getScreensCount() {
        return router.size();
    }

    public void forward(Class<? extends Screen<?, ?, ?, ?, ?>> screenClass) {
        forward(screenClass, null);
    }

    public void forward(Class<? extends Screen<?, ?, ?, ?, ?>> screenClass, ScreenArguments arguments) {
        show(screenClass, arguments, false);
    }

    public void setRoot(Class<? extends Screen<?, ?, ?, ?, ?>> screenClass) {
        setRoot(screenClass, null);
    }

    /**
     * Replaces the stack; the new root is marked "home".
     */
    public void setRoot(Class<? extends Screen<?, ?, ?, ?, ?>> screenClass, ScreenArguments arguments) {
        show(screenClass, arguments, true);
        // addMark is what addMarkToCurrentScreen uses, so after the push it marks the new root.
        router.addMark(HOME_MARK);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void show(Class<? extends Screen<?, ?, ?, ?, ?>> screenClass, ScreenArguments arguments, boolean root) {
        Screen<?, ?, ?, ?, ?> screen = ((BaseApplication) activity.getApplication())
                .getAssembly().getInstance(screenClass);
        // Operators see the new screen before it has a view.
        for (NavigationOperator operator : navigationOperators) operator.beforeNavigation(screen);
        Screen current = router.getCurrentItem();
        if (current != null) {
            // The outgoing screen is paused and hided but stays on the stack unless root is set.
            current.paused();
            current.hided();
        }
        if (root) {
            while (!router.isEmpty()) router.pop().destroy();
            container.removeAllViews();
        } else if (current != null) {
            // The outgoing view is the container's last child; it is hidden, not removed, so back
            // can show it again.
            container.getChildAt(container.getChildCount() - 1).setVisibility(View.GONE);
        }
        // The screen gets this router, which is how its presenter's back reaches this class.
        View view = ((Screen) screen).create(activity, container, this, arguments);
        container.addView(view);
        router.push(screen);
        screen.showed();
        afterNavigation();
    }

    /**
     * Closes the current screen; false when it was the module's last one.
     */
    public boolean back() {
        Screen<?, ?, ?, ?, ?> current = router.getCurrentItem();
        if (current == null) return false;
        // Example: stack [A, B]: B is popped, A shows, true. Stack [A]: onEmpty runs, A stays,
        // false. Empty stack: false.
        if (router.size() == 1) {
            if (onEmpty != null) onEmpty.run();
            return false;
        }
        // Teardown runs paused, hided, destroy; then the view is removed and the one beneath made
        // visible before showed.
        router.pop();
        current.paused();
        current.hided();
        current.destroy();
        container.removeViewAt(container.getChildCount() - 1);
        container.getChildAt(container.getChildCount() - 1).setVisibility(View.VISIBLE);
        router.getCurrentItem().showed();
        afterNavigation();
        return true;
    }

    public void addMarkToCurrentScreen(String mark) {
        router.addMark(mark);
    }

    public void callPausedOnCurrentScreen() {
        Screen<?, ?, ?, ?, ?> current = router.getCurrentItem();
        if (current != null) current.paused();
    }

    public void callHidedOnCurrentScreen() {
        Screen<?, ?, ?, ?, ?> current = router.getCurrentItem();
        if (current != null) current.hided();
    }

    public void callShowedOnCurrentScreen() {
        Screen<?, ?, ?, ?, ?> current = router.getCurrentItem();
        if (current != null) {
            current.showed();
            afterNavigation();
        }
    }

    public void addRouterPostNavigationController(PostNavigationController controller) {
        postNavigationControllers.add(controller);
    }

    public void addRouterNavigationOperator(NavigationOperator operator) {
        navigationOperators.add(operator);
    }

    private void afterNavigation() {
        Screen<?, ?, ?, ?, ?> current = router.getCurrentItem();
        // Iterates over a copy, so a controller that registers another during the call does not
        // disturb the loop.
        for (PostNavigationController controller : new ArrayList<>(postNavigationControllers)) {
            controller.afterNavigation(current);
        }
    }
}
