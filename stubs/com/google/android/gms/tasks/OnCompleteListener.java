/*
 * Stand-in for Google Play services' OnCompleteListener (not served here): called by the stand-in Task
 * on completion.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
