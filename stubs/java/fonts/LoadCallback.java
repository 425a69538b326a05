/*
 * Stand-in for emoji2's MetadataRepoLoaderCallback.
 */
package fonts;

public interface LoadCallback {
    void onLoaded(Object metadata);

    void onFailed(Throwable throwable);
}
