/*
 * Stand-in for Firebase's ComponentFactory: makes a component's instance from the container.
 */
package components;

import support.SafeZoneDetector;

public interface InstanceFactory {
    Object getData(SafeZoneDetector container);
}
