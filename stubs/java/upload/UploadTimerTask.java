/*
 * Stand-in for Firebase Messaging's intent handling service part: handles one delivered intent.
 */
package upload;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UploadTimerTask {
    public final List<Intent> handled = new CopyOnWriteArrayList<>();

    public void handleIntent(Intent intent) {
        handled.add(intent);
    }
}
