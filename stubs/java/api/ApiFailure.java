/*
 * Stand-in for the Google API client's ApiException: a failed call with its Status.
 */
package api;

import com.google.android.gms.common.api.Status;

public class ApiFailure extends Exception {
    public final Status status;

    public ApiFailure(Status status) {
        super(status.code + ": " + status.message);
        this.status = status;
    }
}
