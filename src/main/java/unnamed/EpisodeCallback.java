package unnamed;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;

import lanmevia.mb32.MainPage;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Downloads one new episode's audio (an automatic download of LatestEpisodesRequest) into the
 * app's Podcast folder and records it in the episode store. Either way it releases
 * ImageLoader.latch, on which the request waits so episodes download one at a time.
 */
public class EpisodeCallback implements Callback {
    public final MainPage mainPage;
    public final String title;
    public final String episodeId;
    public final String guid;
    public final String mbId;

    public EpisodeCallback(MainPage mainPage, String title, String episodeId, String guid, String mbId) {
        this.mainPage = mainPage;
        this.title = title;
        this.episodeId = episodeId;
        this.guid = guid;
        this.mbId = mbId;
        mainPage.episodeStore.startDownload(mbId, episodeId);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        String path = null;
        try {
            if (response.isSuccessful() && response.body() != null) {
                File podcastDir = new File(mainPage.getExternalFilesDir(""), "SoundShelf/Podcast");
                if (!podcastDir.exists())
                    podcastDir.mkdirs();
                // The same file name rule as a manual download: the id plus up to 15 safe title
                // characters.
                String name = title.replaceAll("[^a-zA-Z0-9_-]", "");
                if (name.length() > 15)
                    name = name.substring(0, 15);
                File file = new File(podcastDir, episodeId + name + ".mp3");
                if (file.getCanonicalPath().startsWith(podcastDir.getCanonicalPath() + File.separator)) {
                    BufferedSink sink = Okio.buffer(Okio.sink(file));
                    try {
                        sink.writeAll(response.body().source());
                    } finally {
                        sink.close();
                    }
                    path = file.getAbsolutePath();
                }
            }
        } catch (IOException e) {
            ErrorReporter.getInstance().report(e);
        } finally {
            response.close();
            mainPage.episodeStore.finishDownload(mbId, episodeId, path);
            ImageLoader.latch.countDown();
        }
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        mainPage.episodeStore.finishDownload(mbId, episodeId, null);
        ImageLoader.latch.countDown();
    }
}
