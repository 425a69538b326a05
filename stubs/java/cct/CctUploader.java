/*
 * Stand-in for the transport's CCT backend settings: the JSON encoder and the read timeout.
 */
package cct;

import builders.TaggedBuilder;

public final class CctUploader {
    public final TaggedBuilder encoder;
    public final int readTimeout;

    public CctUploader(TaggedBuilder encoder, int readTimeout) {
        this.encoder = encoder;
        this.readTimeout = readTimeout;
    }
}
