/*
 * Describes a remote method: target holds what runs it (a MethodSpec wrapping the ClientCall),
 * features lists the features it needs, and autoResolveMissingFeatures lets the manager resolve
 * missing ones instead of failing.
 */
package app.tasks;

import features.FeatureInfo;

public final class MethodSpec {
    public final Object target;
    public final FeatureInfo[] features;
    public final boolean autoResolveMissingFeatures;

    public MethodSpec(Object target, FeatureInfo[] features, boolean autoResolveMissingFeatures) {
        this.target = target;
        this.features = features;
        this.autoResolveMissingFeatures = autoResolveMissingFeatures;
    }
}
