package unnamed;

import android.app.AlertDialog;
import android.view.View;

import lanmevia.mb32.MainPage;

/**
 * End of a YouTube import, on the UI thread: the progress dialog gets its close button and the
 * library shows the imported playlists.
 */
public class UiThreadRunnable implements Runnable {
    public final ImportYoutubeDialog.ImportProgressTask task;
    public final boolean isStatusSuccess;
    public final boolean isAllSuccess;

    public UiThreadRunnable(ImportYoutubeDialog.ImportProgressTask task, boolean isStatusSuccess, boolean isAllSuccess) {
        this.task = task;
        this.isStatusSuccess = isStatusSuccess;
        this.isAllSuccess = isAllSuccess;
    }

    @Override
    public void run() {
        ImportYoutubeDialog owner = task.owner();
        if (owner.progressDialog.isShowing()) {
            owner.progressDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setVisibility(View.VISIBLE);
        }
        if (task.context instanceof MainPage) {
            ((MainPage) task.context).refreshPlaylists();
        }
    }
}
