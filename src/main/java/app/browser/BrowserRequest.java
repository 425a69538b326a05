/*
 * Immutable holder for the plugin, target URI, optional colour and call of one browser request;
 * color is boxed, so it may be null.
 */
package app.browser;

import android.net.Uri;

import com.capacitorjs.plugins.browser.BrowserPlugin;
import com.getcapacitor.PluginCall;

import motion.SignificantMotionListener;

public final class BrowserRequest implements SignificantMotionListener {
    public final BrowserPlugin plugin;

    public final Uri url;

    public final Integer color;

    public final PluginCall call;

    public  BrowserRequest(
            BrowserPlugin plugin,
            Uri url,
            Integer color,
            PluginCall call) {
        this.plugin = plugin;
        this.url = url;
        this.color = color;
        this.call = call;
    }

}
