/*
 * Shows hot-search terms as tappable bubbles in a RecyclerView. Items that carry a non-empty mbId,
 * tapped while the context is a MainPage, close search and open that podcast page. Any other tap
 * fills searchBox and fires its search action. Both paths log a click event through
 * trackHotSearch. The podcastMode and searchBox fields are read at bind and click time, so they
 * must be set before the bind or the tap that uses them.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.search.SearchEditText;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONObject;

public class HotSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater inflater;
    public Context context;
    public SearchEditText searchBox = null;
    public boolean podcastMode = false;
    public ArrayList<SearchItem> items;

    public HotSearchAdapter(Context context, ArrayList<SearchItem> items) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    public static class HotSearchViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public HotSearchViewHolder(View v) {
            super(v);
            textView = (TextView) v.findViewById(R.id.textView);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder always returns a HotSearchViewHolder, so this check passes for every
        // holder this adapter creates.
        if (holder instanceof HotSearchViewHolder) {

            HotSearchViewHolder vh = (HotSearchViewHolder) holder;
            SearchItem item = items.get(position);

            vh.textView.setText(item.text);
            if (!podcastMode) {
                vh.textView.setBackgroundResource(R.drawable.bg_music_hotsearch_solid);
                vh.textView.setTextColor(context.getResources().getColor(android.R.color.white));
            } else {
                // In podcast mode positions 0–7 get solid bubbles with white text, and position 8
                // onward gets outlined bubbles. For example, position 7 is solid and position 8 is
                // outlined.
                if (position < 8) {
                    vh.textView.setBackgroundResource(R.drawable.bg_podcast_hotsearch_solid);
                    vh.textView.setTextColor(context.getResources().getColor(android.R.color.white));
                } else {
                    vh.textView.setBackgroundResource(R.drawable.bg_podcast_hotsearch_outline);
                    AppUtils.setTextViewColor(context, R.color.podcast_hot_search_bubble, vh.textView);
                }
            }

            vh.textView.setOnClickListener(v -> {
                // mbId must not be null. An empty mbId falls through to the search-box path, and a
                // tap does nothing when searchBox is also null.
                if (!item.mbId.isEmpty() && context instanceof MainPage) {
                    ((MainPage) context).closeSearchPage();
                    ((MainPage) context).openPodcastPage(item.mbId, PodcastPageFragment.SourceType.MB_ID, 1, false, "searchTerm");
                    trackHotSearch(true, item.text, item.mbId);
                } else if (searchBox != null) {
                    // Text and tag are set before the search action fires, so the search sees the
                    // tapped term.
                    searchBox.setText(item.text);
                    searchBox.setTag(item);
                    searchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // Trigger search action
                    trackHotSearch(false, item.text, "");
                }
            });
        }
    }

    /**
     * The payload always holds text and isPodcast, and mbId only when non-empty; the search path
     * passes "" so it is left out. Any exception while building or logging is reported and
     * swallowed.
     */
    public void trackHotSearch(boolean isPodcase, String text, String mbId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", text);
            jsonObject.put("isPodcast", isPodcase);
            if (!mbId.isEmpty()) {
                jsonObject.put("mbId", mbId);
            }
            MixerBoxUtils.logEvent(context, "clickHotSearch", jsonObject);
        } catch (Exception ex) {
            ErrorReporter.getInstance().report(ex);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, since RecyclerView
        // attaches item views itself.
        View view = inflater.inflate(R.layout.listitem_hotsearch, parent, false);
        return new HotSearchViewHolder(view);
    }
}
