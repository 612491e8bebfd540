package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import lanmevia.mb32.player.WindowMusicService;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Answer to the window player's explore request for the playing song
 * ({"getExplore":{"items":[{"type":"music"|"playlist"|"dj","title":...}, ...]}}): the items fill
 * the explore page's list; a tap hands the item to onExploreMusicClicked, onExplorePlaylistClicked
 * or onExploreDjClicked.
 */
public class ExploreRequest extends NetworkResponseCallback {
    public final WindowMusicService service;

    public ExploreRequest(WindowMusicService service, Context context) {
        super(context, true, false);
        this.service = service;
    }

    @Override
    public void handleSuccess(String content, Response info, Request request) {
        super.handleSuccess(content, info, request);
        final ArrayList<JSONObject> items = new ArrayList<>();
        final ArrayList<String> titles = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(content).getJSONObject("getExplore").getJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                items.add(item);
                titles.add(item.optString("title", ""));
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
        postToHandler(() -> {
            service.exploreProgress.setVisibility(View.GONE);
            service.exploreList.setAdapter(new ArrayAdapter<>(service, android.R.layout.simple_list_item_1, titles));
            service.exploreList.setOnItemClickListener((parent, view, position, id) -> {
                JSONObject item = items.get(position);
                String type = item.optString("type", "");
                if (type.equals("dj")) {
                    service.onExploreDjClicked(item);
                } else if (type.equals("playlist")) {
                    service.onExplorePlaylistClicked(item);
                } else {
                    service.onExploreMusicClicked(item);
                }
            });
        });
    }

    @Override
    public void handleFailure(String body, Response info, Throwable tr) {
        super.handleFailure(body, info, tr);
        postToHandler(() -> service.exploreProgress.setVisibility(View.GONE));
    }
}
