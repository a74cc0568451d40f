/*
 * Stand-in for Huawei's OnFailureListener (not served here): called by the stand-in Task on
 * failure.
 */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception exception);
}
