/*
 * Stand-in for androidx.core's ContentInfoCompat builder before API 31, whose fields are set
 * directly.
 */
package compat;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

public final class LegacyContentBuilder implements ContentBuilder {
    public ClipData clip;
    public int source;
    public Uri link;
    public Bundle extras;

    @Override
    public void setLink(Uri link) {
        this.link = link;
    }

    @Override
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public ContentPayload build() {
        return new ContentPayload(clip, source, link, extras);
    }
}
