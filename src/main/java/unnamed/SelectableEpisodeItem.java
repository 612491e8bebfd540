package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import lanmevia.mb32k.R;

import org.json.JSONObject;

/**
 * An episode row of the episode picker ("selectable_episode"): title, show and a radio button
 * that shows whether it is the chosen one.
 */
public class SelectableEpisodeItem implements ContainerItem {
    public final Context context;
    public final JSONObject json;
    public boolean selected = false;

    public SelectableEpisodeItem(Context context, JSONObject json) {
        this.context = context;
        this.json = json;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        if (convertView == null || convertView.getId() != R.id.selectable_episode_row) {
            convertView = inflater.inflate(R.layout.listitem_selectable_episode, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_episode_title)).setText(json.optString("title"));
        ((TextView) convertView.findViewById(R.id.tv_episode_show)).setText(json.optString("podcastTitle", json.optString("subtitle")));
        ImageView thumbnail = convertView.findViewById(R.id.iv_episode_thumbnail);
        String image = json.optString("thumbnail", json.optString("image"));
        if (image.isEmpty()) {
            thumbnail.setImageResource(R.drawable.mb_logo_thumbnail_black);
        } else {
            ImageLoader.loadCroppedImage(context, image, thumbnail, 4,
                    context.getResources().getColor(R.color.transparent), 0, -1);
        }
        ((RadioButton) convertView.findViewById(R.id.rb_episode_selected)).setChecked(selected);
        return convertView;
    }

    @Override
    public int getViewType() {
        return ListItemAdapter.ItemViewType.SELECTABLE_EPISODE_ITEM.ordinal();
    }

    @Override
    public JSONObject toJson() {
        return json;
    }
}
