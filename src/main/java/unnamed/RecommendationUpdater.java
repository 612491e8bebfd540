/*
 * Adds new entries to a recommendation list stored as JSON in preferences, one list for artists
 * and one for YouTube tracks. run turns names, each counted once, or countsByName into JSON
 * entries, appends stored entries until there are 20, merges entries for the same item by summing
 * counts, saves the result under the mode's key and then calls callback. parseItem, isSameItem and
 * itemToJson convert between JSON and RecommendationItem and decide which entries are duplicates.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendationUpdater implements Runnable {
    public Runnable callback;
    public Context context;
    /**
     * Used by run only when names is null; each value becomes that entry's count.
     */
    public HashMap<String, Integer> countsByName = null;
    public boolean artistMode = true;
    /**
     * Attached as "id" to the first artist entry only, then cleared so later entries and later
     * runs omit it.
     */
    public String pendingId = null;
    public ArrayList<String> names = null;
    public String source = null;

    public class RecommendationItem {
        public boolean isYoutube;
        public String key;
        public String source;
        public int count;
        public String id;

        RecommendationItem() {
        }
    }

    public RecommendationUpdater(Context context, String name, String id, String source, boolean isArtist, Runnable callback) {
        this.context = context;
        ArrayList<String> nameList = new ArrayList<>();
        this.names = nameList;
        nameList.add(name);
        this.pendingId = id;
        this.source = source;
        this.artistMode = isArtist;
        this.callback = callback;
    }

    public RecommendationUpdater(Context context, ArrayList<String> ids, String source, Runnable callback) {
        this.context = context;
        this.names = ids;
        this.source = source;
        // Takes YouTube ids rather than names, so this constructor always uses track mode.
        this.artistMode = false;
        this.callback = callback;
    }

    /**
     * source and count are required; a missing one throws JSONException, which makes mergeItems
     * return its input unmerged. A missing or null type means a non-YouTube entry.
     */
    public final RecommendationItem parseItem(JSONObject item) throws JSONException {
        RecommendationItem ret = new RecommendationItem();
        ret.source = item.getString("source");
        ret.count = item.getInt("count");
        boolean youtube = !item.isNull("type") && item.getString("type").equals("youtube");
        ret.isYoutube = youtube;
        if (youtube) {
            ret.key = item.getString("id");
        } else {
            if (!item.isNull("name")) {
                ret.key = item.getString("name");
            }
            if (!item.isNull("id")) {
                ret.id = item.getString("id");
            }
        }
        return ret;
    }

    /**
     * YouTube entries match on key alone; others need equal names and equal ids, where null only
     * matches null, so name "X" with id "1" does not match name "X" with no id.
     */
    public final boolean isSameItem(RecommendationItem item1, RecommendationItem item2) {
        if (item1.isYoutube != item2.isYoutube) {
            return false;
        }
        if (item1.isYoutube) {
            return item1.key.equals(item2.key);
        }
        if (item1.key != null && item2.key != null) {
            if (!item1.key.equals(item2.key)) {
                return false;
            }
        } else if (item1.key != null || item2.key != null) {
            return false;
        }
        if (item1.id != null && item2.id != null) {
            return item1.id.equals(item2.id);
        }
        return item1.id == null && item2.id == null;
    }

    /**
     * Inverse of parseItem; null name and id are left out rather than written.
     */
    public final JSONObject itemToJson(RecommendationItem item) throws JSONException {
        JSONObject itemJson = new JSONObject();
        itemJson.put("source", item.source);
        itemJson.put("count", item.count);
        if (item.isYoutube) {
            itemJson.put("type", "youtube");
            itemJson.put("id", item.key);
        } else {
            if (item.key != null) {
                itemJson.put("name", item.key);
            }
            if (item.id != null) {
                itemJson.put("id", item.id);
            }
        }
        return itemJson;
    }

    public final JSONArray mergeItems(JSONArray original) {
        JSONArray journal;
        try {
            int len = original.length();
            RecommendationItem[] queue = new RecommendationItem[len];
            for (int i = 0; i < len; i++) {
                queue[i] = parseItem(original.getJSONObject(i));
            }
            // Each later duplicate's count is added to the first matching entry and zeroed; e.g.
            // [A:1, B:2, A:3] becomes [A:4, B:2, A:0].
            for (int i = 0; i < len; i++) {
                RecommendationItem pivot = queue[i];
                for (int j = i + 1; j < len; j++) {
                    RecommendationItem other = queue[j];
                    if (isSameItem(pivot, other)) {
                        pivot.count += other.count;
                        other.count = 0;
                    }
                }
            }
            journal = new JSONArray();
            int size = 0;
            for (int i = 0; i < len; i++) {
                RecommendationItem item = queue[i];
                // Zero-count entries are dropped, both merged duplicates and any entry that
                // already had count 0; the rest keep first-occurrence order.
                if (item.count != 0) {
                    journal.put(size, itemToJson(item));
                    size++;
                }
            }
            return journal;
        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse failure the unmerged input is returned, so run still saves a list.
            return original;
        }
    }

    @Override
    public void run() {
        // With both inputs missing or empty the stored list is left untouched and callback is not
        // run.
        if ((this.names == null || this.names.size() == 0) && (this.countsByName == null || this.countsByName.size() == 0)) {
            return;
        }
        try {
            JSONArray data = new JSONArray();
            ArrayList<String> nameList = this.names;
            int i = 0;
            if (nameList != null) {
                int nameIndex = 0;
                while (nameIndex < this.names.size()) {
                    JSONObject element = new JSONObject();
                    element.put("source", this.source);
                    element.put("count", 1);
                    if (this.artistMode) {
                        element.put("name", this.names.get(nameIndex));
                        if (this.pendingId != null) {
                            element.put("id", this.pendingId);
                            this.pendingId = null;
                        }
                    } else {
                        element.put("type", "youtube");
                        element.put("id", this.names.get(nameIndex));
                    }
                    data.put(nameIndex, element);
                    nameIndex++;
                }
            } else if (this.countsByName != null) {
                // Entries follow the HashMap's iteration order, which is unspecified.
                int j = 0;
                for (Map.Entry<String, Integer> entry : this.countsByName.entrySet()) {
                    JSONObject element2 = new JSONObject();
                    element2.put("source", this.source);
                    element2.put("count", entry.getValue());
                    if (this.artistMode) {
                        element2.put("name", entry.getKey());
                    } else {
                        element2.put("type", "youtube");
                        element2.put("id", entry.getKey());
                    }
                    data.put(j, element2);
                    j++;
                }
            }
            JSONArray rebuiltList = this.artistMode ? Preferences.getJsonArray(this.context, "recommendartistsjson") : Preferences.getJsonArray(this.context, "recommendmusicjson");
            // Fill up to 20 entries from the stored list before merging duplicates
            int k = data.length();
            // New entries come first, so with 3 new entries at most 17 stored ones are kept, and
            // with 20 or more new entries none of the stored list survives.
            while (k < 20 && i < rebuiltList.length()) {
                data.put(k, rebuiltList.get(i));
                k++;
                i++;
            }
            // Merging happens after the cap, so the saved list can hold fewer than 20 entries.
            JSONArray merged = mergeItems(data);
            if (this.artistMode) {
                Preferences.putString(this.context, "recommendartistsjson", merged.toString());
            } else {
                Preferences.putString(this.context, "recommendmusicjson", merged.toString());
            }
            // Runs only after the merged list is saved; a JSONException while building the entries
            // skips both.
            if (this.callback != null) {
                this.callback.run();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
