/*
 * Stand-in for the consent SDK's component for an application: the providers of its parts
 * (application, store, consent info, form loader, main handler, form data, motion listener).
 */
package consentsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import callbacks.TaggedCallback;
import motion.SignificantMotionListener;

import java.util.Map;
import java.util.WeakHashMap;

public final class ConsentComponent {
    private static final Map<Context, ConsentComponent> components = new WeakHashMap<>();

    public final TaggedCallback applicationHolder;
    public final LazyProvider storeProvider;
    public final LazyProvider consentInfoProvider;
    public final LazyProvider formLoaderProvider;
    public final LazyProvider handlerProvider;
    public final LazyProvider formDataProvider;
    public final SignificantMotionListener motionListener = new SignificantMotionListener() {
    };

    private ConsentComponent(Context application) {
        applicationHolder = new TaggedCallback(0, application);
        storeProvider = LazyProvider.memoize(() -> new ConsentStore(application.getSharedPreferences("consent", Context.MODE_PRIVATE)));
        consentInfoProvider = LazyProvider.memoize(() -> new ConsentInfo((ConsentStore) storeProvider.get()));
        formLoaderProvider = LazyProvider.memoize(() -> new FormLoader(LazyProvider.memoize(() -> new FormBuilder(this))));
        handlerProvider = LazyProvider.memoize(() -> new Handler(Looper.getMainLooper()));
        formDataProvider = () -> ((FormLoader) formLoaderProvider.get()).pendingForm.get();
    }

    public static synchronized ConsentComponent from(Context context) {
        return components.computeIfAbsent(context.getApplicationContext(), ConsentComponent::new);
    }
}
