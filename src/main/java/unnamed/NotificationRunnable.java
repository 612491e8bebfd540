/*
 * Posts a fixed notification under a fixed id through the foreground service's notification
 * manager each time it runs. Posting again with the same id replaces the notification already
 * shown.
 */
package unnamed;

import android.app.Notification;

import androidx.work.impl.foreground.SystemForegroundService;

public class NotificationRunnable implements Runnable {
    public final SystemForegroundService service;
    public final int notificationId;
    public final Notification notification;

    public NotificationRunnable(SystemForegroundService service, int notificationId,
                         Notification notification) {
        this.service = service;
        this.notificationId = notificationId;
        this.notification = notification;
    }

    @Override
    public void run() {
        service.mNotificationManager.notify(notificationId, notification);
    }
}
