/*
 * Stand-in for the transport's EventStore cleanup side: what removes expired events.
 */
package eventstore;

public interface ExpiryCleanup {
}
