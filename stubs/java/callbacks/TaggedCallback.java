/*
 * Stand-in for the consent SDK's tagged lambda: provides the value it holds, and as a failure
 * listener (kind 17) passes a form error to the FormResultListener it holds.
 */
package callbacks;

import consentsdk.LazyProvider;
import errors.FormError;
import forms.FormResultListener;

public final class TaggedCallback implements LazyProvider {
    public final int kind;
    public final Object target;

    public TaggedCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object get() {
        return target;
    }

    public void onFailure(FormError error) {
        ((FormResultListener) target).onFormResult(error);
    }
}
