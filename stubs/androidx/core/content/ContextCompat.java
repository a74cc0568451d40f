/*
 * Stand-in for androidx.core's ContextCompat (not served here): asks the platform Context whether
 * this process holds a permission, and for a colour.
 */
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
