/*
 * Stand-in for a library builder that holds a target: the transport's JSON data encoder holds its
 * EncoderSetup; the input-content compat holds the clip and source of a ContentInfo it builds.
 */
package builders;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

import compat.ContentBuilder;
import compat.ContentPayload;

public final class TaggedBuilder implements ContentBuilder {
    public final Object target;
    private Uri link;
    private Bundle extras;

    public TaggedBuilder(Object target) {
        this.target = target;
    }

    public TaggedBuilder(ClipData clip, int source) {
        this.target = new ContentPayload(clip, source, null, null);
    }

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
        ContentPayload base = (ContentPayload) target;
        return new ContentPayload(base.clip, base.source, link, extras);
    }
}
