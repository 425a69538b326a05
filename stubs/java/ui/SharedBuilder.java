/*
 * Stand-in for a shared library builder: as androidx.appcompat's AlertDialog.Builder it fills
 * DialogParams and creates the Android dialog; as a web message it carries the message's text.
 */
package ui;

import android.app.AlertDialog;
import android.content.Context;

import dialog.DialogParams;

public final class SharedBuilder {
    public final Object params;
    private final Context context;

    public SharedBuilder(Context context) {
        this.context = context;
        this.params = new DialogParams();
    }

    public SharedBuilder(String text) {
        this.context = null;
        this.params = text;
    }

    public String text() {
        return (String) params;
    }

    public AlertDialog create() {
        DialogParams p = (DialogParams) params;
        return new AlertDialog.Builder(context)
                .setTitle(p.title)
                .setMessage(p.message)
                .setPositiveButton(p.positiveText, p.positiveListener)
                .setNegativeButton(p.negativeText, null)
                .setCancelable(p.cancelable)
                .create();
    }
}
