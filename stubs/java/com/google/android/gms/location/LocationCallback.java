/*
 * Stand-in for Play services' LocationCallback: hears each batch of location updates.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
