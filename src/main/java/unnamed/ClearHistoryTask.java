/*
 * Deletes the history playlist's rows from the song table of the hosting activity's database. It
 * then shows a "cleared" toast and posts two EventBus events so listeners can react.
 */
package unnamed;

import android.widget.Toast;
import lanmevia.mb32.MainPage;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;
import org.greenrobot.eventbus.EventBus;
import app.draritra.vlive.utils.ViewUtils;

public class ClearHistoryTask implements Runnable {
    public final SongFragment fragment;

    public ClearHistoryTask(SongFragment songFragment) {
        this.fragment = songFragment;
    }

    @Override
    public void run() {
        // A detached fragment has no activity, and therefore no database or context, so the task
        // does nothing.
        if (this.fragment.getActivity() == null) {
            return;
        }
        PlaylistDatabase messageDatabase = ((MainPage) this.fragment.getActivity()).dbHelper;
        boolean isOpen = messageDatabase.database.isOpen();
        // The toast and both events are still sent when the database is closed.
        if (isOpen) {
            messageDatabase.database.delete("tableSong", "PID=\"PLAYLISTHISTORYID\"", null);
        }
        ViewUtils.showToast(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.cleared), Toast.LENGTH_SHORT);
        EventBus.getDefault().post(new BusEvent(22));
        AppUtils.postColorEvent(21, EventBus.getDefault());
    }
}
