/*
 * Stand-in for the ads plugin's base: the suppliers of its context and current activity and of
 * its event notifier, and its name and tag.
 */
package plugins;

import bridge.ValueSupplier;

public class BasePlugin {
    public final ValueSupplier contextSupplier;
    public final ValueSupplier activitySupplier;
    public final ValueSupplier notifierSupplier;
    public final String name;
    public final String tag;

    public BasePlugin(ValueSupplier contextSupplier, ValueSupplier activitySupplier, ValueSupplier notifierSupplier,
            String name, String tag) {
        this.contextSupplier = contextSupplier;
        this.activitySupplier = activitySupplier;
        this.notifierSupplier = notifierSupplier;
        this.name = name;
        this.tag = tag;
    }
}
