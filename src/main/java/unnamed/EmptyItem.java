package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

import lanmevia.mb32k.R;

/**
 * The hint row of the "my podcasts" page when something is missing: state 2 when there are no
 * saved episodes and no followed shows, 1 when episodes are saved but no show is followed.
 */
public class EmptyItem implements ContainerItem {
    public final Context context;
    public int state;

    public EmptyItem(Context context) {
        this.context = context;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        if (convertView == null || convertView.getId() != R.id.podcast_empty_root) {
            convertView = inflater.inflate(R.layout.listitem_podcast_empty, null);
        }
        TextView text = convertView.findViewById(R.id.tv_empty_hint);
        text.setText(state == 2 ? R.string.podcast_empty_hint_all : R.string.podcast_empty_hint_follow);
        text.setTextColor(ThemeManager.getSubtitleColor(context));
        return convertView;
    }

    @Override
    public int getViewType() {
        return ListItemAdapter.ItemViewType.EMPTY_ITEM.ordinal();
    }

    @Override
    public JSONObject toJson() {
        return new JSONObject();
    }
}
