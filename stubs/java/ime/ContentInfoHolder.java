/*
 * Stand-in for androidx.core's InputContentInfoCompat: holds the platform content info.
 */
package ime;

public final class ContentInfoHolder {
    public final Object info;

    public ContentInfoHolder(Object info) {
        this.info = info;
    }
}
