/*
 * Plain stand-in for the consent SDK's consent form: it draws nothing. load checks its content,
 * then on the main thread shows itself in the success pair's activity, keeps the user's answer
 * in the consent store and tells the pair's listener; empty content fails through the failure
 * listener.
 */
package consentsdk;

import android.app.Activity;
import android.os.Handler;

import callbacks.TaggedCallback;
import forms.FormResultListener;
import util.ValuePair;

public final class FormHandle {
    public final FormData data;
    public final Handler handler;
    public final ConsentStore store;
    public Activity shownIn;

    public FormHandle(FormData data, Handler handler, ConsentStore store) {
        this.data = data;
        this.handler = handler;
        this.store = store;
    }

    public void load(ValuePair success, TaggedCallback failure) {
        if (data.content == null || data.content.isEmpty()) {
            failure.onFailure(new FormFailure("Form content is empty.", 1).toError());
            return;
        }
        handler.post(() -> {
            shownIn = (Activity) success.first;
            store.prefs.edit().putInt("consent_status", data.answerStatus).commit();
            ((FormResultListener) success.second).onFormResult(null);
        });
    }
}
