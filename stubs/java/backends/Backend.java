/*
 * Stand-in for the transport's TransportBackend.
 */
package backends;

public interface Backend {
}
