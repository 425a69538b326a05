/*
 * Stand-in for Play services' Task: ends once with a result or an exception, and delivers it to
 * each success or failure listener on the main thread, also to listeners added after the end.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<? super T>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    /**
     * Repeat completions are silently ignored, unlike Play services' TaskCompletionSource, whose
     * setResult and setException throw once complete.
     */
    public synchronized void setResult(T value) {
        if (complete) {
            return;
        }
        complete = true;
        result = value;
        for (OnSuccessListener<? super T> listener : successListeners) {
            handler.post(() -> listener.onSuccess(value));
        }
    }

    public synchronized void setException(Exception e) {
        if (complete) {
            return;
        }
        complete = true;
        exception = e;
        for (OnFailureListener listener : failureListeners) {
            handler.post(() -> listener.onFailure(e));
        }
    }

    public synchronized Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        successListeners.add(listener);
        if (complete && exception == null) {
            T value = result;
            handler.post(() -> listener.onSuccess(value));
        }
        return this;
    }

    public synchronized Task<T> addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        if (complete && exception != null) {
            Exception e = exception;
            handler.post(() -> listener.onFailure(e));
        }
        return this;
    }
}
