/*
 * Base for a screen's view: attach gives it the activity, presenter and screen, and setRoot gives
 * it the inflated root. The activity serves as context, as the source of the support action bar
 * and for menu invalidation. ContainerActivity reads getMenuResourceId, prepareMenu and
 * onMenuItemSelected to build and handle the options menu. fadeInProgress and hideKeyboard are
 * helpers built on the root and the activity.
 */
package com.elberex.screens.android.screen.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.elberex.screens.Screen;

/**
 * The screen's views. The screen inflates getLayoutId(), sets the root and then calls bindView,
 * so overrides of bindView need not call super.
 */
public abstract class AndroidView<P> {

    private P presenter;
    private Screen<?, ?, ?, ?, ?> screen;
    /**
     * Also the context; attach must run before getContext, setTitle, invalidateOptionsMenu or the
     * progress and keyboard helpers are used.
     */
    private Activity activity;
    private View root;
    /**
     * Created on the first fadeInProgress and reused after that.
     */
    private ProgressBar progress;

    public void attach(Activity activity, P presenter, Screen<?, ?, ?, ?, ?> screen) {
        this.activity = activity;
        this.presenter = presenter;
        this.screen = screen;
    }

    public void setRoot(View root) {
        this.root = root;
    }

    public abstract int getLayoutId();

    public void bindView(View root) {
    }

    public P getPresenter() {
        return presenter;
    }

    public Screen<?, ?, ?, ?, ?> getScreen() {
        return screen;
    }

    public View getRoot() {
        return root;
    }

    public Context getContext() {
        return activity;
    }

    public AppCompatActivity getActivity() {
        // The cast holds for hosts such as ContainerActivity, which extends AppCompatActivity.
        return (AppCompatActivity) activity;
    }

    /**
     * The action-bar title; null leaves the bar without one.
     */
    public String getTitle() {
        return null;
    }

    public void setTitle(String title) {
        ActionBar actionBar = getActivity().getSupportActionBar();
        // An activity without a support action bar leaves the title unset.
        if (actionBar != null) actionBar.setTitle(title);
    }

    /**
     * 0 means the screen has no menu.
     */
    public int getMenuResourceId() {
        return 0;
    }

    public void prepareMenu(Menu menu) {
    }

    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    public void invalidateOptionsMenu() {
        activity.invalidateOptionsMenu();
    }

    public void setActionBar(ActionBar actionBar) {
    }

    public void onConfigurationChanged(Configuration configuration) {
    }

    public void showed() {
    }

    public void hided() {
    }

    public void destroy() {
    }

    /**
     * Shows a progress spinner over the screen's views (a root that is a ViewGroup able to take
     * one more child gets one).
     */
    public void fadeInProgress() {
        // Example: a FrameLayout root gets the spinner as its last child; a ScrollView root, which
        // takes a single child, or a non-group root gets none, and both fade calls then do
        // nothing.
        if (progress == null && root instanceof ViewGroup && !(root instanceof ScrollView)) {
            progress = new ProgressBar(activity);
            progress.setIndeterminate(true);
            ((ViewGroup) root).addView(progress);
        }
        if (progress != null) progress.setVisibility(View.VISIBLE);
    }

    public void fadeOutProgress() {
        if (progress != null) progress.setVisibility(View.GONE);
    }

    public void hideKeyboard() {
        View focus = activity.getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from.
        if (focus == null) return;
        InputMethodManager manager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}
