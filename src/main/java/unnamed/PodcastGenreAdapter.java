/*
 * Feeds a RecyclerView with category tiles, either podcast categories or music genres depending on
 * the mode fixed at construction. Each tile's text, icon and click target come from parallel
 * arrays read at the same position, and only the first ten entries are shown. Tapping a tile's
 * title closes overlays on the hosting page, opens either a podcast category or a genre page, then
 * logs an analytics event. Genre taps also keep a most-recent-last list of clicked genres in
 * preferences.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONObject;

public class PodcastGenreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public LayoutInflater inflater;
    public Context context;
    /**
     * Set once in the constructor; it switches item count, bound data, click behaviour and tile
     * background together.
     */
    public boolean podcastMode = false;

    public PodcastGenreAdapter(Context context, boolean podcastMode) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.podcastMode = podcastMode;
    }

    /**
     * Parallel to podcastCategorySlugs, podcastCategoryIds and podcastIconIds: entry i of each
     * array describes the same category, so all four must keep the same order and length (19
     * here).
     */
    public String[] podcastCategoryNames = {
            "Arts",
            "Business",
            "Comedy",
            "Education",
            "Fiction",
            "Government",
            "Health & Fitness",
            "History",
            "Kids & Family",
            "Leisure",
            "Music",
            "News",
            "Religion & Spirituality",
            "Science",
            "Society & Culture",
            "Sports",
            "TV & Film",
            "Technology",
            "True Crime"
    };
    public String[] podcastCategorySlugs = {
            "arts",
            "business",
            "comedy",
            "education",
            "fiction",
            "government",
            "health-fitness",
            "history",
            "kids-family",
            "leisure",
            "music",
            "news",
            "religion-spirituality",
            "science",
            "society-culture",
            "sports",
            "tv-film",
            "technology",
            "true-crime"
    };

    /**
     * The id at a tapped position is what gets passed to openPodcastCategory.
     */
    public String[] podcastCategoryIds = {
            "1301",
            "1321",
            "1303",
            "1304",
            "1483",
            "1511",
            "1512",
            "1487",
            "1305",
            "1502",
            "1310",
            "1489",
            "1314",
            "1533",
            "1324",
            "1545",
            "1309",
            "1318",
            "1488"
    };

    /**
     * Parallel to genreKeys and genreIconIds; all three are read with the same adapter position
     * and must stay aligned (17 entries each).
     */
    public String[] genreNames = {
            "Rock",
            "R&B",
            "Hip-Hop/Rap",
            "Pop",
            "Country",
            "Electronic",
            "Religious",
            "Latin",
            "Jazz",
            "Global",
            "Metal",
            "Classical",
            "Soundtracks",
            "Holidays",
            "Family",
            "Lifestyle",
            "Mood"
    };

    /**
     * Each key, paired with its genre name, opens the genre page and is stored in the
     * clicked-genre history.
     */
    public String[] genreKeys = {
            "vector_systemlist_en_genre_rock",
            "vector_systemlist_en_genre_rnb",
            "vector_systemlist_en_genre_hiphop",
            "vector_systemlist_en_genre_pop",
            "vector_systemlist_en_genre_country",
            "vector_systemlist_en_genre_electronic",
            "vector_systemlist_en_genre_religious",
            "vector_systemlist_en_genre_latin",
            "vector_systemlist_en_genre_jazz",
            "vector_systemlist_en_genre_global",
            "vector_systemlist_en_genre_metal",
            "vector_systemlist_en_genre_classical",
            "vector_systemlist_en_genre_soundtracks",
            "vector_systemlist_en_genre_holidays",
            "vector_systemlist_en_genre_family",
            "vector_systemlist_en_mood_lifestyle",
            "vector_systemlist_en_mood_mood"
    };

    public int[] genreIconIds = {
            R.drawable.ic_en_music_rock,
            R.drawable.ic_en_music_rnb,
            R.drawable.ic_en_music_hiphop,
            R.drawable.ic_en_music_pop,
            R.drawable.ic_en_music_country,
            R.drawable.ic_en_music_electronic,
            R.drawable.ic_en_music_religious,
            R.drawable.ic_en_music_latin,
            R.drawable.ic_en_music_jazz,
            R.drawable.ic_en_music_global,
            R.drawable.ic_en_music_mental,
            R.drawable.ic_en_music_classical,
            R.drawable.ic_en_music_soundtracks,
            R.drawable.ic_en_music_holidays,
            R.drawable.ic_en_music_family,
            R.drawable.ic_en_music_lifestyle,
            R.drawable.ic_en_music_mood
    };

    public int[] podcastIconIds = {
            R.drawable.ic_podcast_arts,
            R.drawable.ic_podcast_business,
            R.drawable.ic_podcast_comedy,
            R.drawable.ic_podcast_education,
            R.drawable.ic_podcast_fiction,
            R.drawable.ic_podcast_government,
            R.drawable.ic_podcast_health,
            R.drawable.ic_podcast_history,
            R.drawable.ic_podcast_kids,
            R.drawable.ic_podcast_leisure,
            R.drawable.ic_podcast_music,
            R.drawable.ic_podcast_news,
            R.drawable.ic_podcast_religion,
            R.drawable.ic_podcast_science,
            R.drawable.ic_podcast_society,
            R.drawable.ic_podcast_sport,
            R.drawable.ic_podcast_film,
            R.drawable.ic_podcast_technology,
            R.drawable.ic_podcast_crime
    };

    @Override
    public int getItemCount() {
        // Caps the count at ten, so with 19 podcast categories or 17 genres only positions 0 to 9
        // are ever bound and later entries never appear.
        if (podcastMode) {
            return podcastCategoryNames.length > 10 ? 10 : podcastCategoryNames.length;
        } else {
            return genreNames.length > 10 ? 10 : genreNames.length;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only holders made by onCreateViewHolder are bound; any other holder type is left
        // untouched.
        if (holder instanceof CategoryViewHolder) {
            // Both click handlers cast the context to MainPage, so the adapter must be built with
            // that page as its context or a tap throws ClassCastException.
            if (podcastMode) {
                ((CategoryViewHolder) holder).title.setText(podcastCategoryNames[position]);
                ((CategoryViewHolder) holder).icon.setImageResource(podcastIconIds[position]);

                ((CategoryViewHolder) holder).title.setOnClickListener((view) -> {
                    ((MainPage) context).dismissOverlays();
                    ((MainPage) context).openPodcastCategory(podcastCategoryIds[position], true);
                    JSONObject data = new JSONObject();
                    // A failing put is swallowed, so the event is still logged, possibly with an
                    // empty payload.
                    try {
                        data.put("category", podcastCategorySlugs[position]);
                    } catch (Exception ignored) {
                    }
                    MixerBoxUtils.logEvent(context,
                            "ClickPodcastCategory", data);
                });
            } else {
                ((CategoryViewHolder) holder).title.setText(genreNames[position]);
                ((CategoryViewHolder) holder).icon.setImageResource(genreIconIds[position]);

                ((CategoryViewHolder) holder).title.setOnClickListener((view) -> {
                    ((MainPage) context).dismissOverlays();
                    AppConstants.VectorType vectorType = AppConstants.VectorType.VECTOR_NORMAL;
                    ((MainPage) context).openVectorPage(genreKeys[position], "genre", 0, genreNames[position]).reload();
                    JSONObject data = new JSONObject();
                    try {
                        data.put("genre", genreNames[position]);
                    } catch (Exception ignored) {
                    }
                    MixerBoxUtils.logEvent(context, "ClickMusicGenre", data);

                    // Only a non-empty key is recorded in the clicked-genre history.
                    if (!genreKeys[position].isEmpty()) {
                        String key = genreKeys[position];
                        String clickedData = key + "," + genreNames[position];
                        String clickedList = "";
                        // The history is stored as key,name pairs joined by semicolons, oldest
                        // first.
                        String savedClickedGenre = Preferences.getString(context, "clickedgenre", "");

                        // Splitting an empty string yields one empty element, which is why the
                        // empty case is skipped below; otherwise a stray leading semicolon entry
                        // would be saved.
                        String[] savedArray = savedClickedGenre.split(";");

                        // keep earlier clicks except the one for this key, then append it last
                        if (!savedClickedGenre.equals("")) {
                            for (String data0 : savedArray) {
                                // Only the part before the first comma identifies an entry, so a
                                // repeat click replaces its old entry instead of duplicating it.
                                String dataKey = data0.split(",")[0];
                                if (!dataKey.equals(key)) {
                                    clickedList += data0 + ";";
                                }
                            }
                        }

                        // Example: saved k1,Rock;k2,Pop and a click on k1 Rock leaves k2,Pop; from
                        // the loop, then saves k2,Pop;k1,Rock. The list is never trimmed, so it
                        // holds one entry per distinct genre clicked.
                        clickedList += clickedData;
                        Preferences.putString(context, "clickedgenre", clickedList);
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both modes share one tile layout and differ only in background drawable; inflating
        // against the parent without attaching lets RecyclerView apply the parent's layout params
        // and add the view itself.
        View toReturn = inflater.inflate(R.layout.listitem_podcast_category, parent, false);
        if (podcastMode){
            AppUtils.setViewBackgroundDrawable(context, R.drawable.bg_podcast_hotsearch_solid, toReturn);
        } else {
            AppUtils.setViewBackgroundDrawable(context, R.drawable.bg_music_hotsearch_solid, toReturn);
        }
        return new CategoryViewHolder(toReturn);
    }

    /**
     * Holds the tile's title and icon views so binding does not search the layout again.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textView);
            icon = itemView.findViewById(app.draritra.R.id.icon);
        }
    }
}
