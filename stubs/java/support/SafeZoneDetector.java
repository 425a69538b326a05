/*
 * Stand-in for Firebase's component container that a component factory is handed.
 */
package support;

public interface SafeZoneDetector {
}
