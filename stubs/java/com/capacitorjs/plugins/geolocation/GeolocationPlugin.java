/*
 * Stand-in for Capacitor's Geolocation plugin: keeps the activity result handed to its location
 * settings callback c.
 */
package com.capacitorjs.plugins.geolocation;

import activityresult.ResultData;

public class GeolocationPlugin {
    public ResultData lastResult;

    public static void c(GeolocationPlugin plugin, ResultData result) {
        plugin.lastResult = result;
    }
}
