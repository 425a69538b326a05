/*
 * Stand-in for Play services' OnFailureListener: hears the exception a task failed with.
 */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
