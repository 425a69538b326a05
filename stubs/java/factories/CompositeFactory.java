/*
 * Stand-in for the consent SDK's generated factories built from several providers. Kind 6 gives
 * the consent store that the form's answer goes to (its second part); kind 5 gives the FormHandle
 * for the form data, the main handler and the answer store (its fourth, third and fifth parts).
 */
package factories;

import android.os.Handler;

import callbacks.TaggedCallback;
import consentsdk.ConsentStore;
import consentsdk.FormData;
import consentsdk.FormHandle;
import consentsdk.LazyProvider;

public final class CompositeFactory implements LazyProvider {
    public final TaggedCallback applicationHolder;
    public final Object[] parts;
    public final int kind;

    public CompositeFactory(TaggedCallback applicationHolder, Object a, Object b, Object c, Object d, Object e, int kind) {
        this.applicationHolder = applicationHolder;
        this.parts = new Object[] { a, b, c, d, e };
        this.kind = kind;
    }

    @Override
    public Object get() {
        if (kind == 6) {
            return ((LazyProvider) parts[1]).get();
        }
        return new FormHandle((FormData) ((LazyProvider) parts[3]).get(), (Handler) ((LazyProvider) parts[2]).get(),
                (ConsentStore) ((LazyProvider) parts[4]).get());
    }
}
