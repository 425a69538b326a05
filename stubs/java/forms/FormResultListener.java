/*
 * Stand-in for the consent SDK's OnConsentFormDismissedListener.
 */
package forms;

import errors.FormError;

public interface FormResultListener {
    void onFormResult(FormError formError);
}
