/*
 * Stand-in for Firebase Messaging's notification-open handling: keeps each opened notification's
 * intent, as the analytics logger would report it.
 */
package support;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NotificationIntents {
    public static final List<Intent> opened = new CopyOnWriteArrayList<>();

    public static void handleOpen(Intent intent) {
        opened.add(intent);
    }
}
