/*
 * Stand-in for the Google API client's ResolvableApiException: a failure the user can resolve
 * through the status's resolution.
 */
package api;

import com.google.android.gms.common.api.Status;

public class ResolvableApiFailure extends ApiFailure {

    public ResolvableApiFailure(Status status) {
        super(status);
    }
}
