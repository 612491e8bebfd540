/*
 * Builds search suggestion rows on the filter's background thread and hands them to the UI thread.
 * An empty query yields top searches, an optional podcast category section and the saved search
 * history, newest first. A non-empty query yields up to three matching artists, then suggestions
 * fetched from searchUrl with the URL-encoded term put in place of $searchTerm.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.widget.Filter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import lanmevia.mb32.MainPage;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFilter extends Filter {
    public Context context;
    public SearchSuggestAdapter config;
    /**
     * Template URL whose $searchTerm placeholder is replaced on each query; an empty string skips
     * the network request.
     */
    public String searchUrl;
    public ArrayList<SearchItem> items;
    /**
     * Artists matched locally by name or alias; when null, the artist section is skipped.
     */
    public ArrayList<Artist> artists;

    public SearchFilter(Context context, SearchSuggestAdapter config) {
        this.context = context;
        this.config = config;
        items = new ArrayList<>();
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        FilterResults value = new FilterResults();
        // Results stay empty unless the context implements ViewCallbacks; the code below also
        // casts it to MainPage and Activity.
        if (!(this.context instanceof ViewCallbacks)) {
            return value;
        }
        ArrayList rows = new ArrayList();
        if (constraint == null || constraint.toString().length() == 0) {
            rows.add(new SearchItem(6, this.context.getResources().getString(this.config.expanded ? R.string.podcast_top_search : R.string.top_searches), "", ""));
            rows.add(new SearchItem(1, "", "", ""));
            String language = Locale.getDefault().getLanguage();
            // Podcast category rows appear only when the podcast tab is enabled and the device
            // language is English or Spanish.
            if (AppConstants.shouldShowPodcastTab(this.context) && (language.equals("en") || language.equals("es"))) {
                AppConstants.isEnglishOnly(this.context);
                rows.add(new SearchItem(6, "Discover Podcast by Category", "", ""));
                rows.add(new SearchItem(8, "", "", ""));
            }
            Cursor query = ((MainPage) this.context).dbHelper.database.rawQuery("SELECT * FROM tableSearchHistory", null);
            int count = query.getCount();
            if (count > 0) {
                rows.add(new SearchItem(6, this.context.getResources().getString(R.string.search_history), "", "", true));
                // newest history entries first
                query.moveToLast();
                for (int i = 0; i < count; i++) {
                    // Columns 1 to 3 of each row become the item's fields; with three stored rows,
                    // they are added in row order 3, 2, 1.
                    rows.add(new SearchItem(2, query.getString(1), query.getString(2), query.getString(3)));
                    query.moveToPrevious();
                }
            }
            query.close();
            value.values = rows;
            value.count = rows.size();
        } else {
            String searchText = constraint.toString();
            ArrayList artistList = this.artists;
            int matchCount = 0;
            if (artistList != null) {
                // items is reused across calls, so it is cleared first and then holds only this
                // query's artist rows.
                this.items.clear();
                Iterator it = artistList.iterator();
                // at most three matching artists
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    } else if (matchCount == 3) {
                        break;
                    } else {
                        Artist artist = (Artist) it.next();
                        // This is a case-sensitive substring test that matches on the name or on
                        // any alias; for example, "Ad" matches "Adele" but not "adele".
                        boolean contains = artist.name.contains(searchText);
                        Iterator it2 = artist.aliases.iterator();
                        while (it2.hasNext()) {
                            if (((String) it2.next()).contains(searchText)) {
                                contains = true;
                            }
                        }
                        if (contains) {
                            matchCount++;
                            this.items.add(new SearchItem(5, artist.name, artist.imageUrl, artist.id));
                        }
                    }
                }
                if (matchCount != 0) {
                    rows.add(new SearchItem(6, this.context.getResources().getString(R.string.artists), "", ""));
                    rows.addAll(this.items);
                }
            }
            String encodedTerm = "";
            try {
                encodedTerm = URLEncoder.encode(searchText, "utf8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String responseBody = "";
            if (this.searchUrl.length() > 0) {
                try {
                    // A failed request is logged and leaves responseBody empty; parsing that empty
                    // string then throws, and the catch below leaves only the artist rows.
                    responseBody = ApiClient.execute(this.searchUrl.replace("$searchTerm", encodedTerm)).body().string();
                } catch (IOException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
            try {
                JSONObject responseJson = new JSONObject(responseBody);
                // Expects suggest.suggestions to be an array of objects, each with a suggestion
                // string; entries without one are skipped, but the header is still added when the
                // array is empty.
                if (!responseJson.isNull("suggest")) {
                    JSONObject suggest = responseJson.getJSONObject("suggest");
                    if (!suggest.isNull("suggestions")) {
                        JSONArray suggestions = suggest.getJSONArray("suggestions");
                        rows.add(new SearchItem(6, this.context.getResources().getString(R.string.search_suggestion), "", ""));
                        for (int i = 0; i < suggestions.length(); i++) {
                            if (!suggestions.getJSONObject(i).isNull("suggestion")) {
                                rows.add(new SearchItem(4, suggestions.getJSONObject(i).getString("suggestion"), "", ""));
                            }
                        }
                    }
                }
            } catch (Exception unused) {
            }
            value.values = rows;
            value.count = rows.size();
        }
        return value;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        // Filter calls this on the UI thread, so runOnUiThread runs ResultsPublisher at once
        // instead of queuing it.
        ArrayList rows = (ArrayList) results.values;
        ((Activity) this.context).runOnUiThread(new ResultsPublisher(this, rows));
    }
}
