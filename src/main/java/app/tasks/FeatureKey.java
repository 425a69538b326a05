/*
 * Pairs a FeatureSpec with an int feature id; a null spec is rejected at construction.
 */
package app.tasks;

import checks.Checks;
import features.FeatureSpec;

public final class FeatureKey {
    public final int featureId;
    public final FeatureSpec key;

    public FeatureKey(FeatureSpec featureSpec, int featureId) {
        Checks.requireNonNull(featureSpec);
        this.key = featureSpec;
        this.featureId = featureId;
    }
}
