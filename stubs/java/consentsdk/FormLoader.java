/*
 * Stand-in for the consent SDK's form loader: the form waiting to be shown, if the last consent
 * update prepared one, and the provider of its builder.
 */
package consentsdk;

import java.util.concurrent.atomic.AtomicReference;

public final class FormLoader {
    public final AtomicReference<FormData> pendingForm = new AtomicReference<>();
    public final LazyProvider formBuilderProvider;

    public FormLoader(LazyProvider formBuilderProvider) {
        this.formBuilderProvider = formBuilderProvider;
    }
}
