/*
 * Stand-in for WorkManager's ExistingPeriodicWorkPolicy: KEEP leaves already enqueued work in
 * place, UPDATE replaces it.
 */
package androidx.work;

public enum ExistingPeriodicWorkPolicy {
    KEEP, UPDATE
}
