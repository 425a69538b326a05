/*
 * Stand-in for Capacitor's PushNotifications plugin: its token callback c keeps the token of a
 * successful task, or the failure's message.
 */
package com.capacitorjs.plugins.pushnotifications;

import pending.PendingTask;

public class PushNotificationsPlugin {
    public String token;
    public String registrationError;

    public static void c(PushNotificationsPlugin plugin, PendingTask task) {
        if (task.isSuccessful()) {
            plugin.token = (String) task.getResult();
        } else {
            plugin.registrationError = String.valueOf(task.getException().getMessage());
        }
    }
}
