/*
 * Stand-in for androidx.appcompat's ActionBar (not served here): hands each call to the
 * platform action bar.
 */
package androidx.appcompat.app;

public class ActionBar {

    private final android.app.ActionBar platformBar;

    ActionBar(android.app.ActionBar platformBar) {
        this.platformBar = platformBar;
    }

    public void setTitle(CharSequence title) {
        platformBar.setTitle(title);
    }

    public CharSequence getTitle() {
        return platformBar.getTitle();
    }

    public void show() {
        platformBar.show();
    }

    public void hide() {
        platformBar.hide();
    }

    public boolean isShowing() {
        return platformBar.isShowing();
    }

    public void setHomeAsUpIndicator(int resId) {
        platformBar.setHomeAsUpIndicator(resId);
    }
}
