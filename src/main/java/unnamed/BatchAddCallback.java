/*
 * Turns the server's reply to a batch add into progress on the import dialog. A failure posts
 * ImportFailedAction for the target. A success posts completeBatch with the id list and target
 * that the PlaylistItemsCallback gathered.
 */
package unnamed;

import android.content.Context;

import java.util.List;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Handles the server's reply to a batch add of videos.
 */
public class BatchAddCallback extends NetworkResponseCallback {
    private final PlaylistItemsCallback itemsCallback;

    public BatchAddCallback(PlaylistItemsCallback param, Context context) {
        super(context, true, false);
        this.itemsCallback = param;
    }

    /**
     * Casts target to ImportYoutubeDialog. Above 500 ids only 500 were posted, so instead of the
     * plain notification it bumps the progress task's limitedCount and advances it. With no
     * progress task it does nothing.
     */
    public static void completeBatch(List videoIds, ImportTarget target) {
        boolean tooManySongs = videoIds.size() > 500;
        if (!tooManySongs) {
            ((ImportYoutubeDialog) target).notifyProgress();
        } else {
            ImportYoutubeDialog.ImportProgressTask task = ((ImportYoutubeDialog) target).progressTask;
            if (task != null) {
                task.limitedCount++;
                task.advanceProgress();
            }
        }
    }

    @Override
    public void handleFailure(String response, Response requestInfo, Throwable e) {
        super.handleFailure(response, requestInfo, e);
        postToHandler(new ImportFailedAction(itemsCallback.target));
    }

    @Override
    public void handleSuccess(String response, Response requestInfo, Request headerInfo) {
        List videoIds = itemsCallback.videoIds;
        ImportTarget target = itemsCallback.target;
        postToHandler(() -> completeBatch(videoIds, target));
    }
}
