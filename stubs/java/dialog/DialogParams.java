/*
 * Stand-in for androidx.appcompat's AlertController.AlertParams: what the dialog shows.
 */
package dialog;

import android.content.DialogInterface;

public final class DialogParams {
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public boolean cancelable = true;
}
