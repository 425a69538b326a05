/*
 * One safe zone loaded from safe_zones_json: a circle of radius metres around a point. inside
 * keeps the side of the edge the last fix fell on (null before the first fix after loading), so a
 * crossing can be told from a repeat.
 */
package com.lordevex.app.famio;

public final class SafeZone {
    public final int groupId;
    public final String geofenceId;
    public final double latitude;
    public final double longitude;
    public final double radius; // 반경(m)
    public Boolean inside;

    // 생성자
    public SafeZone(int groupId, String geofenceId, double latitude, double longitude, double radius) {
        this.groupId = groupId;
        this.geofenceId = geofenceId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }
}
