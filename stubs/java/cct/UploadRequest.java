/*
 * Stand-in for the transport's CCT request: where to send the batch, and the optional API key.
 */
package cct;

import java.net.URL;

import payloads.BatchBody;

public final class UploadRequest {
    public final URL url;
    public final BatchBody body;
    public final String apiKey;

    public UploadRequest(URL url, BatchBody body, String apiKey) {
        this.url = url;
        this.body = body;
        this.apiKey = apiKey;
    }
}
