/*
 * Builds a list row of six genre tiles from a JSON object's "items" array. The constructor keeps
 * the array, or an empty one when it is missing or empty. createView inflates the three-column
 * layout and fills the tiles in order. Each tile gets a thumbnail URL, a label, a genre icon
 * picked by getGenreIcon and a click listener. Any lookup that fails leaves that tile on its
 * defaults instead of aborting the row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lanmevia.mb32.classes.SquareImageView;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenreRowItem implements ContainerItem {

    public JSONObject json;
    public Context context;
    public JSONArray items;
    /**
     * Six layout ids, one per tile; createView indexes this array with 0 to 5, so it needs at
     * least six entries.
     */
    public int[] rowIds = { R.id.rl_1, R.id.rl_2, R.id.rl_3, R.id.rl_4, R.id.rl_5, R.id.rl_6 };

    public GenreRowItem(Context context, JSONObject json) {
        this.json = json;
        this.context = context;

        try {
            // Reading element 0 throws when "items" is missing or empty, so both cases fall
            // through to an empty array.
            json.getJSONArray("items").getJSONObject(0);
            items = json.getJSONArray("items");
        } catch (JSONException e) {
            items = new JSONArray();
            new JSONObject();
        }
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        View rowView = inflater.inflate(R.layout.listitem_three_column_genre, null);

        // A fixed count of six: if items holds fewer, getJSONObject(i) throws for the rest and
        // those tiles keep the default icon, empty URL and empty label.
        for(int i=0; i<6; i++) {
            int imageRes = R.drawable.ic_genre_music;
            JSONObject item = new JSONObject();
            String imgurl = "";
            String label = "";
            try {
                item = items.getJSONObject(i);
                // The URL is assigned before the label is read, so a missing mainText still leaves
                // the loaded URL in place.
                imgurl = item.getJSONObject("views").getJSONObject("main").getJSONObject("thumbnail").getString("url");
                label = item.getJSONObject("views").getJSONObject("main").getString("mainText");
                // The genre icon is looked up only when thumbnail.effects exists; it reads the
                // genre of the first effect.
                if(!item.isNull("thumbnail") && !item.getJSONObject("thumbnail").isNull("effects")) {
                    String genre = item.getJSONObject("thumbnail").getJSONArray("effects").getJSONObject(0).getString("genre");
                    imageRes = getGenreIcon(genre);
                }
            } catch (Exception e) {
            }

            RelativeLayout rowLayout = rowView.findViewById(rowIds[i]);
            for(int j=0; j<rowLayout.getChildCount(); j++) {
                View childView = rowLayout.getChildAt(j);
                // Children are dispatched by type: the square image gets the thumbnail, and a
                // LinearLayout's image and text children get the icon and the label.
                if(childView instanceof SquareImageView) {
                    ImageLoader.loadImage(context, imgurl, (ImageView) childView, 9, true);

                } else if(childView instanceof LinearLayout) {
                    for(int k=0; k<((LinearLayout) childView).getChildCount(); k++) {
                        View btButton = ((LinearLayout) childView).getChildAt(k);
                        if(btButton instanceof ImageView) {
                            ((ImageView) btButton).setImageResource(imageRes);
                        } else if(btButton instanceof TextView) {
                            ((TextView) btButton).setText(label);
                        }
                    }
                }
            }

            // For a tile past the end of items, item is still the empty placeholder, so this
            // lookup throws and the tile gets no click listener.
            try {
                JSONObject mainLink = item.getJSONObject("views").getJSONObject("main").getJSONObject("mainLink");
                rowLayout.setOnClickListener(
                        new JsonActionClickListener(context, mainLink, new JSONObject(), null));
            } catch (Exception e) {}
        }

        return rowView;
    }

    @Override
    public int getViewType() {
        // Fixed view type 15 for rows of this kind.
        return 15;
    }

    /**
     * Matching is exact and case-sensitive; "Dance / Club" and "pub" share one icon, and
     * "Relaxation", "Easy Listening" and any unknown genre fall back to the music icon.
     */
    public final int getGenreIcon(String genre) {
        if(genre.equals("Country")) {
            return R.drawable.ic_genre_country;
        } else if(genre.equals("Rock")) {
            return R.drawable.ic_genre_rock;
        } else if(genre.equals("R&B / Hip-Hop")) {
            return R.drawable.ic_genre_rnb;
        } else if(genre.equals("Travel")) {
            return R.drawable.ic_genre_travel;
        } else if(genre.equals("Soul/Jazz")) {
            return R.drawable.ic_genre_jazz;
        } else if(genre.equals("Coffee Shop Music")) {
            return R.drawable.ic_genre_coffee;
        } else if(genre.equals("Dance / Club")) {
            return R.drawable.ic_genre_pub;
        } else if(genre.equals("Metal")) {
            return R.drawable.ic_genre_metal;
        } else if(genre.equals("Relaxation")) {
            return R.drawable.ic_genre_music;
        } else if(genre.equals("Opera")) {
            return R.drawable.ic_genre_opera;
        } else if(genre.equals("Workout")) {
            return R.drawable.ic_genre_workout;
        } else if(genre.equals("Easy Listening")) {
            return R.drawable.ic_genre_music;
        } else if(genre.equals("Latin")) {
            return R.drawable.ic_genre_latin;
        } else if(genre.equals("Classical")) {
            return R.drawable.ic_genre_classical;
        } else if(genre.equals("K-POP")) {
            return R.drawable.ic_genre_kpop;
        } else if(genre.equals("Disney")) {
            return R.drawable.ic_genre_disney;
        } else if(genre.equals("pub")) {
            return R.drawable.ic_genre_pub;
        }

        return R.drawable.ic_genre_music;
    }

    @Override
    public JSONObject toJson() {
        return json;
    }
}
