/*
 * Stand-in for androidx.core's InputContentInfoCompat implementation on API 25 and above: wraps
 * the platform InputContentInfo that an input method commits.
 */
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public class ContentInfoImpl {
    public final InputContentInfo info;

    public ContentInfoImpl(InputContentInfo info) {
        this.info = info;
    }

    public void requestAccess() {
        info.requestPermission();
    }

    public Object unwrap() {
        return info;
    }

    public ClipDescription getDescription() {
        return info.getDescription();
    }

    public Uri contentUri() {
        return info.getContentUri();
    }

    public Uri linkUri() {
        return info.getLinkUri();
    }
}
