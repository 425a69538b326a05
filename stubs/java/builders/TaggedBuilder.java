/*
 * Stand-in for a library builder that holds a target: the transport's JSON data encoder holds its
 * EncoderSetup; the input-content compat holds the builder of the ContentInfo it builds.
 */
package builders;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

import compat.ContentBuilder;
import compat.ContentPayload;
import compat.LegacyContentBuilder;

public final class TaggedBuilder implements ContentBuilder {
    public final Object target;

    public TaggedBuilder(Object target) {
        this.target = target;
    }

    public TaggedBuilder(ClipData clip, int source) {
        LegacyContentBuilder content = new LegacyContentBuilder();
        content.clip = clip;
        content.source = source;
        this.target = content;
    }

    @Override
    public void setLink(Uri link) {
        ((LegacyContentBuilder) target).setLink(link);
    }

    @Override
    public void setExtras(Bundle extras) {
        ((LegacyContentBuilder) target).setExtras(extras);
    }

    @Override
    public ContentPayload build() {
        return ((LegacyContentBuilder) target).build();
    }
}
