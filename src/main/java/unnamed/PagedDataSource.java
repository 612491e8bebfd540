package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lanmevia.mb32.MyApplication;
import lanmevia.mb32.classes.PlaylistItem;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A list of playlist ids whose playlists are fetched from the server a page at a time
 * (action getPlaylists&ids=a,b,c, answer {"getPlaylists":{"items":[playlist...]}}).
 */
public class PagedDataSource {
    public static final int PAGE_SIZE = 20;

    public ArrayList<String> ids = new ArrayList<>();

    public interface PlaylistsCallback {
        void onLoaded(List<PlaylistItem> playlists);
    }

    public void setItems(List<String> items) {
        ids = new ArrayList<>(items);
    }

    /**
     * One run of loads over the ids. A result whose page is not above lastPageIndex is dropped:
     * callers set lastPageIndex = pageIndex on a loader they replace.
     */
    public class PagedLoader {
        public int pageIndex;
        public int lastPageIndex;
        public int loadedCount;

        /** Fetches the playlists of ids[from, to) and hands them to callback on the main thread (null on failure). */
        public void load(Activity activity, int from, int to, int page, PlaylistsCallback callback) {
            List<String> part = ids.subList(Math.max(0, from), Math.min(to, ids.size()));
            loadedCount = Math.max(loadedCount, Math.min(to, ids.size()));
            if (part.isEmpty()) {
                deliver(page, new ArrayList<>(), callback);
                return;
            }
            String url = ApiClient.getApiUrl(activity, "getPlaylists") + "&ids=" + Uri.encode(TextUtils.join(",", part));
            ApiClient.get(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliver(page, null, callback);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    ArrayList<PlaylistItem> playlists = null;
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            JSONObject result = new JSONObject(response.body().string()).getJSONObject("getPlaylists");
                            JSONArray items = result.getJSONArray("items");
                            playlists = new ArrayList<>();
                            for (int i = 0; i < items.length(); i++) {
                                playlists.add(new PlaylistItem(items.getJSONObject(i)));
                            }
                        }
                    } catch (Exception e) {
                        ErrorReporter.getInstance().report(e);
                    } finally {
                        response.close();
                    }
                    deliver(page, playlists, callback);
                }
            });
        }

        /** Loads the next PAGE_SIZE ids after those already asked for. */
        public void loadNext(Activity activity, PlaylistsCallback callback) {
            load(activity, loadedCount, loadedCount + PAGE_SIZE, ++pageIndex, callback);
        }

        /** Loads every id at once. */
        public void loadAll(Activity activity, PlaylistsCallback callback) {
            load(activity, 0, ids.size(), ++pageIndex, callback);
        }

        public boolean hasMore() {
            return loadedCount < ids.size();
        }

        void deliver(int page, List<PlaylistItem> playlists, PlaylistsCallback callback) {
            MyApplication.mainHandler.post(() -> {
                if (page > lastPageIndex) {
                    callback.onLoaded(playlists);
                }
            });
        }
    }
}
