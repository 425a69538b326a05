/*
 * Stand-in for the Google API client's Api descriptor that a feature key belongs to.
 */
package features;

public final class FeatureSpec {
    public final String name;

    public FeatureSpec(String name) {
        this.name = name;
    }
}
