/*
 * Stand-in for the transport's batched log request: the requests sent in one upload.
 */
package payloads;

import java.util.List;

public final class BatchBody {
    public final List<?> requests;

    public BatchBody(List<?> requests) {
        this.requests = requests;
    }
}
