/*
 * Defers one notification cancel: it stores a service and an id, and run later passes that id to
 * cancel on the service's f field.
 */
package unnamed;

import androidx.work.impl.foreground.SystemForegroundService;

public class CancelNotificationRunnable implements Runnable {
    public final SystemForegroundService service;
    public final int notificationId;

    public CancelNotificationRunnable(SystemForegroundService service, int notificationId) {
        this.service = service;
        this.notificationId = notificationId;
    }

    @Override
    public void run() {
        service.f.cancel(notificationId);
    }
}
