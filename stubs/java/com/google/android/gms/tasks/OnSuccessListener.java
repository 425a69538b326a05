/*
 * Stand-in for Play services' OnSuccessListener: hears a task's result.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
