/*
 * Stand-in for Play services' CancellationToken: tells whether a request was cancelled.
 */
package com.google.android.gms.tasks;

public abstract class CancellationToken {
    public abstract boolean isCancellationRequested();
}
