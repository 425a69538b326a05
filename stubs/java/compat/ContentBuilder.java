/*
 * Stand-in for androidx.core's ContentInfoCompat.Builder.
 */
package compat;

import android.net.Uri;
import android.os.Bundle;

public interface ContentBuilder {
    void setLink(Uri link);

    void setExtras(Bundle extras);

    ContentPayload build();
}
