/*
 * Stand-in for the transport's CCT response: status code, redirect target and the wait the server
 * asks for.
 */
package cct;

import java.net.URL;

public final class UploadResponse {
    public final int code;
    public final URL redirectUrl;
    public final long waitMillis;

    public UploadResponse(int code, URL redirectUrl, long waitMillis) {
        this.code = code;
        this.redirectUrl = redirectUrl;
        this.waitMillis = waitMillis;
    }
}
