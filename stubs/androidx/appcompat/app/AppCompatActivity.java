/*
 * Stand-in for androidx.appcompat's AppCompatActivity (not served here): a platform Activity
 * whose support action bar wraps the platform action bar of the activity's theme.
 */
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    private ActionBar supportActionBar;

    public ActionBar getSupportActionBar() {
        android.app.ActionBar platformBar = getActionBar();
        if (platformBar == null) return null;
        if (supportActionBar == null) supportActionBar = new ActionBar(platformBar);
        return supportActionBar;
    }
}
