/*
 * Stand-in for Huawei's OnSuccessListener (not served here): called by the stand-in Task on
 * success.
 */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
