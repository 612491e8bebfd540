package unnamed;

import lanmevia.mb32.MainPage;

import org.json.JSONObject;

import okhttp3.Response;

/**
 * Records one artist or song the search answer names in the search history (runs on a loader
 * thread), then signals done. An artist is stored with its name and id; a song is given by its
 * YouTube id, so its title and picture are fetched first (getMusicByYoutubeId).
 */
public class ItemLoadTask implements Runnable {
    public final MainPage page;
    public final String text;
    public final String id;
    public final String source;
    public final boolean isArtist;
    public final Runnable done;

    public ItemLoadTask(MainPage page, String text, String id, String source, boolean isArtist, Runnable done) {
        this.page = page;
        this.text = text;
        this.id = id;
        this.source = source;
        this.isArtist = isArtist;
        this.done = done;
    }

    @Override
    public void run() {
        try {
            if (isArtist) {
                page.searchHistory.add(text, "", id);
            } else {
                Response response = ApiClient.execute(ApiClient.songDescriptionUrl(text));
                if (response != null) {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            JSONObject music = new JSONObject(response.body().string()).optJSONObject("getMusicByYoutubeId");
                            if (music != null) {
                                String title = music.optString("title", music.optString("name"));
                                if (!title.isEmpty()) {
                                    page.searchHistory.add(title, music.optString("thumbnail", ApiClient.getThumbnailUrl(text)), "");
                                }
                            }
                        }
                    } finally {
                        response.close();
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        } finally {
            if (done != null) {
                done.run();
            }
        }
    }
}
