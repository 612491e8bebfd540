/*
 * Wraps one JSON entry as a carousel list row. The constructor copies the title, the duration text
 * and a thumbnail URL out of the JSON into fields. createView then inflates a row or reuses a
 * recycled one, binds those fields into it, attaches a click listener built from the original JSON
 * and starts the thumbnail load. toJson returns the same JSON object the item was built from.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CarouselMusicItem implements ContainerItem {
    public JSONObject item;
    public Context context;
    public String thumbnailUrl;
    public String title;
    public String duration;

    public CarouselMusicItem(JSONObject json, Context context) {
        this.item = json;
        // If a getString call throws, the catch skips the remaining fields, which then stay null
        // instead of becoming empty strings.
        try {
            if (json.isNull("tt")) {
                this.title = "";
            } else {
                this.title = json.getString("tt");
            }
            if (json.isNull("f")) {
                this.thumbnailUrl = "";
            } else {
                this.thumbnailUrl = "http://i.ytimg.com/vi/" + json.getString("f") + "/mqdefault.jpg";
            }
            if (json.isNull("tmStr")) {
                this.duration = "";
            } else {
                this.duration = json.getString("tmStr");
            }
        } catch (JSONException ignored) {
        }
        this.context = context;
    }

    public static class ViewHolder {
        public TextView titleView;
        public TextView durationView;
        public ImageView thumbnailView;
    }

    @Override
    public View createView(LayoutInflater layoutInflater, View view, int i) {
        ViewHolder viewHolder;
        // A null view means no recycled row is available, so a row is inflated and its child views
        // are looked up once and cached in a ViewHolder stored as the tag.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.listitem_player_carousel_music, null);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) view.findViewById(R.id.song_listitem_tv_name);
            viewHolder.durationView = (TextView) view.findViewById(R.id.song_listitem_tv_time);
            viewHolder.thumbnailView = (ImageView) view.findViewById(R.id.music_item_thumbnail);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.titleView.setText(this.title);
        viewHolder.durationView.setText(this.duration);

        // The listener is set on every bind, so a recycled row never keeps the click action of the
        // item it showed before.
        view.setOnClickListener(new JsonActionClickListener(context, item, null, null));

        Context context = this.context;
        ImageLoader.loadCroppedImage(context, thumbnailUrl, viewHolder.thumbnailView,
                4,
                context.getResources().getColor(R.color.transparent),
                0, 1);

        return view;
    }

    @Override
    public int getViewType() {
        return 54;
    }

    @Override
    public JSONObject toJson() {
        return item;
    }
}
