package unnamed;

import android.content.Context;
import android.view.View;
import android.view.LayoutInflater;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lanmevia.mb32.player.WindowMusicService;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Answer to the window player's explore request for the playing song
 * ({"getExplore":{"items":[...]}}): each item is a row of the explore page, a song (CarouselMusicItem)
 * or, when it has "items", a carousel of playlists and DJs (PlayerCarouselAdapter); a tap hands the
 * song, playlist or DJ to the player (DialogUtils.handleJsonAction).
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
        final ArrayList<ContainerItem> rows = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(content).getJSONObject("getExplore").getJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                rows.add(item.has("items") ? carousel(item) : new CarouselMusicItem(item, service));
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
        postToHandler(() -> {
            service.exploreProgress.setVisibility(View.GONE);
            ListItemAdapter adapter = new ListItemAdapter("");
            adapter.replaceItems(rows);
            service.exploreList.setAdapter(adapter);
            service.exploreList.setVisibility(View.VISIBLE);
        });
    }

    /** A carousel row of the page: its "items" (playlists, DJs) in a row that scrolls sideways. */
    private ContainerItem carousel(JSONObject header) {
        return new ContainerItem() {
            @Override
            public View createView(LayoutInflater inflater, View view, int viewType) {
                RecyclerView list = new RecyclerView(service);
                list.setLayoutManager(new LinearLayoutManager(service, LinearLayoutManager.HORIZONTAL, false));
                list.setAdapter(new PlayerCarouselAdapter(service, header));
                return list;
            }

            @Override
            public int getViewType() {
                return ListItemAdapter.ItemViewType.PLAYER_EXPLORE_CAROUSEL.ordinal();
            }

            @Override
            public JSONObject toJson() {
                return header;
            }
        };
    }

    @Override
    public void handleFailure(String body, Response info, Throwable tr) {
        super.handleFailure(body, info, tr);
        postToHandler(() -> service.exploreProgress.setVisibility(View.GONE));
    }
}
