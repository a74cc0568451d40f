/*
 * Stand-in for Google Play services' OnSuccessListener (not served here): called by the stand-in Task
 * on a success.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
