/*
 * Stand-in for androidx.core's ActivityCompat (not served here): the permission check of the
 * stand-in ContextCompat.
 */
package androidx.core.app;

import androidx.core.content.ContextCompat;

public class ActivityCompat extends ContextCompat {
}
