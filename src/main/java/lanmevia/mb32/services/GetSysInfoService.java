/*
 * Started service that calls DialogUtils.fetchSysInfo on the calling thread and stops itself from
 * the completion callback; a null intent stops it at once.
 */
package lanmevia.mb32.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.DialogUtils;

public class GetSysInfoService extends Service {
    public GetSysInfoService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        DialogUtils.fetchSysInfo(this, this::stopSelf);
        return  START_NOT_STICKY;
    }
}
