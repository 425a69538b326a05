/*
 * Stand-in for Capacitor's Browser plugin: keeps the browser events it is told of (1 page loaded,
 * 2 browser finished), as the plugin would send them to the web layer.
 */
package com.capacitorjs.plugins.browser;

import java.util.ArrayList;
import java.util.List;

public class BrowserPlugin {
    public final List<Integer> events = new ArrayList<>();

    public void onBrowserEvent(int event) {
        events.add(event);
    }
}
