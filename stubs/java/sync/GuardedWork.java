/*
 * Stand-in for the transport's SynchronizationGuard.CriticalSection: work run under the store's
 * lock.
 */
package sync;

public interface GuardedWork {
    Object run();
}
