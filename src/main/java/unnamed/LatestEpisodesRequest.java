/*
 * Handles the latest-episodes response. For each entry it checks the main page's episode store and
 * starts a download only when the episode is not queued, downloading or downloaded, and afterwards
 * it records the sync time. Each entry blocks on a fresh one-count latch in ImageLoader until that
 * latch is released, and this code releases it only for entries it skips. Any exception, such as
 * malformed JSON or an interrupted wait, is reported and leaves the sync time unchanged.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.CountDownLatch;

import lanmevia.mb32.MainPage;

import org.json.JSONArray;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;

public class LatestEpisodesRequest extends NetworkResponseCallback {
    public final MainPage mainPage;

    public LatestEpisodesRequest(Context context, MainPage mainPage) {
        super(context, true, false);
        this.mainPage = mainPage;
    }

    @Override
    public void handleFailure(final String response, final Response requestInfo,
            final Throwable throwable) {
        super.handleFailure(response, requestInfo, throwable);
    }

    @Override
    public void handleSuccess(final String response, Response requestInfo,
            final Request responseInfo) {
        super.handleSuccess(response, requestInfo, responseInfo);
        try {
            JSONObject json = new JSONObject(response);
            JSONArray latestEpisodes = json.getJSONArray("getLatestEpisodes");
            for (int i = 0; i < latestEpisodes.length(); i++) {
                JSONObject latestObj = latestEpisodes.getJSONObject(i);
                // Each field read here falls back to an empty string when absent, because
                // optString without a default also returns an empty string.
                final String guid = latestObj.optString("guid", "");
                final String url = latestObj.optString("playback_url", "");
                final String title = latestObj.optString("title", "");
                final String mbId = latestObj.optString("mbId");
                final String episodeId = latestObj.optString("episode_id");
                // When the store is not ready the entry is skipped, with no latch and no download,
                // yet the sync time is still set after the loop.
                if (mainPage.episodeStore.isReady()) {
                    boolean isQueuedOrDownloading = mainPage.episodeStore.isQueued(mbId, episodeId) ||
                            mainPage.episodeStore.isDownloading(mbId, episodeId);
                    boolean isDownloaded = mainPage.episodeStore.isDownloaded(mbId, episodeId);

                    // A new latch is stored in the static field for each entry, and the await
                    // below blocks this thread until its count reaches zero, so the next entry is
                    // not examined until then.
                    ImageLoader.latch = new CountDownLatch(1);
                    if (!isQueuedOrDownloading && !isDownloaded) {
                        // Download episode if not already started (queued or downloading) or completed
                        ApiClient.get(url, new EpisodeCallback(
                                mainPage,
                                title,
                                episodeId,
                                guid,
                                mbId
                        ));
                    } else {
                        // Nothing is downloaded for this entry, so the latch is released here;
                        // otherwise the await would wait for a release this code never makes.
                        ImageLoader.latch.countDown();
                    }
                    ImageLoader.latch.await();
                }

            }

            // Runs only after every entry was handled without an exception, because a thrown error
            // jumps to the catch and keeps the previous sync time.
            mainPage.episodeStore.setLastSync(System.currentTimeMillis());
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
    }
}
