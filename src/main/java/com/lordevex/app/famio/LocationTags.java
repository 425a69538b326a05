/*
 * Listener the location plugin hands to FamioLocationService through its static sharedBridge:
 * each processed fix reaches it as the stored point, the motion counter and the moving flag.
 */
package com.lordevex.app.famio;

public interface LocationTags {

    void onLocationChanged(String currentLocation, int motionCounter, boolean isMoving);
    }
