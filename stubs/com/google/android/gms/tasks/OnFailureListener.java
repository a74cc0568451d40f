/*
 * Stand-in for Google Play services' OnFailureListener (not served here): called by the stand-in Task
 * on a failure.
 */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
