/*
 * Stand-in for the consent SDK's internal failure, turned into the public FormError.
 */
package consentsdk;

import errors.FormError;

public final class FormFailure extends Exception {
    public final int code;

    public FormFailure(String message, int code) {
        super(message);
        this.code = code;
    }

    public FormError toError() {
        return new FormError(code, getMessage());
    }
}
