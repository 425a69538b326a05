/*
 * Stand-in for the transport's LogEventDropped.Reason: why events were dropped, with its stored
 * code.
 */
package metrics;

public enum DropReason {
    REASON_UNKNOWN(0), MESSAGE_TOO_OLD(1), CACHE_FULL(2), PAYLOAD_TOO_BIG(3), MAX_RETRIES_REACHED(4),
    INVALID_PAYLOD(5), SERVER_ERROR(6);

    public final int code;

    DropReason(int code) {
        this.code = code;
    }

    public static DropReason of(int code) {
        for (DropReason reason : values()) {
            if (reason.code == code) {
                return reason;
            }
        }
        return REASON_UNKNOWN;
    }
}
