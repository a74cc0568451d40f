/*
 * Stand-in for androidx.core's ContextCompat (not served here): asks the platform Context whether
 * this process holds a permission.
 */
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
