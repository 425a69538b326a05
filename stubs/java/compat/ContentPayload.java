/*
 * Stand-in for androidx.core's ContentInfoCompat: a clip, its source, link and extras.
 */
package compat;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

public final class ContentPayload {
    public final ClipData clip;
    public final int source;
    public final Uri link;
    public final Bundle extras;

    public ContentPayload(ClipData clip, int source, Uri link, Bundle extras) {
        this.clip = clip;
        this.source = source;
        this.link = link;
        this.extras = extras;
    }
}
