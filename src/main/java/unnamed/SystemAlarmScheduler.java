/*
 * Scheduler that works by starting services. For each FilterItem it logs and starts a schedule
 * intent for that item's workSpecId; setTitle starts a cancel intent for one id, and isEnabled
 * always returns true.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public class SystemAlarmScheduler implements PlaybackController {
    public static final String TAG = Logger2.tagFor("SystemAlarmScheduler");
    public final Context context;

    public SystemAlarmScheduler(Context context) {
        // The application context is kept, so the scheduler does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void addTracks(FilterItem... trackList) {
        for (FilterItem workSpec : trackList) {
            Logger2.getInstance().debug(TAG, String.format("Scheduling work with workSpecId %s", workSpec.workSpecId));
            Intent intent = AlarmIntents.createScheduleIntent(context, workSpec.workSpecId);
            context.startService(intent);
        }
    }

    @Override
    public void setTitle(String workSpecId) {
        Intent intent = AlarmIntents.createCancelIntent(context, workSpecId);
        context.startService(intent);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
