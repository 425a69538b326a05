/*
 * Stand-in for the transport's ClientHealthMetricsStore: what loads the drop metrics.
 */
package eventstore;

public interface ForceUploadCallback {
}
