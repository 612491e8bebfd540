/*
 * Turns a JSON payload of artists and songs into one background loader thread per entry, each
 * running a RecommendationUpdater. All updaters share a single latch through the incrementCount
 * runnable. This runnable's own thread then blocks until count completions arrive and afterwards
 * posts a load notification to the UI thread. The payload's count field must match the number of
 * entries for the wait and the notification to happen.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

import lanmevia.mb32.MainPage;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArtistMusicLoader implements Runnable {

    public final MainPage mainPage;
    public final JSONObject data;

    public ArtistMusicLoader(MainPage mainPage, JSONObject data) {
        this.mainPage = mainPage;
        this.data = data;
    }

    @Override
    public void run() {
        // A null payload, or a count of zero or less, ends the run before any thread is started.
        if (data == null) return;
        try {
            JSONArray artists = data.optJSONArray("artists");
            JSONArray music = data.optJSONArray("music");
            int count = data.optInt("count", 0);
            if (count <= 0) return;
            // Counts the tasks actually started, so the number of entries can be checked against
            // the declared count before waiting.
            int loaded = 0;
            CountDownLatch latch = new CountDownLatch(count);
            // Each RecommendationUpdater receives this runnable, and the latch opens only after count
            // countDown calls.
            final Runnable incrementCount = new Runnable() {
                @Override
                public void run() {
                    latch.countDown();
                }
            };
            if (artists != null) {
                for (int i = 0; i < artists.length(); i++) {
                    JSONObject artist = artists.getJSONObject(i);
                    loaded++;
                    RecommendationUpdater task = new RecommendationUpdater(mainPage,
                            artist.optString("name"),
                            artist.optString("id"),
                            artist.optString("source"),
                            true, incrementCount);
                    (mainPage.loaderThread = new MainPage.LoaderThread(task)).start();
                }
            }
            if (music != null) {
                for (int i = 0; i < music.length(); i++) {
                    JSONObject song = music.getJSONObject(i);
                    loaded++;
                    // For a song, the id goes where an artist's name goes, the id argument is null
                    // and the flag is false.
                    RecommendationUpdater task = new RecommendationUpdater(mainPage,
                            song.optString("id"),
                            null,
                            song.optString("source"),
                            false, incrementCount);
                    (mainPage.loaderThread = new MainPage.LoaderThread(task)).start();
                }
            }
            // wait for every started load before notifying the UI
            if (loaded == count) {
                // Blocks this thread, not the UI thread; an interrupt, like any parse error, is
                // swallowed by the catch below and no notification is posted.
                latch.await();
                mainPage.runOnUiThread(() ->
                        MainPage.notifyLoaded(mainPage));
            }
        } catch (Exception ignored) {}
    }
}
