package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import lanmevia.mb32k.R;

import org.json.JSONObject;

/**
 * The "more" row at the end of a paged list (more episodes, radios, comments): the list loads the
 * next page when it is tapped. While loading, the row shows a spinner instead of its text.
 */
public class MoreEpisodesItem implements ContainerItem {
    public Context context;
    public JSONObject json;
    public boolean loading;
    public boolean showDivider = true;

    public MoreEpisodesItem(Context context, JSONObject json, boolean loading) {
        this.context = context;
        this.json = json;
        this.loading = loading;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = inflater.inflate(R.layout.listitem_more_episodes, null);
            ViewHolder holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.tv_more);
            holder.progressBar = convertView.findViewById(R.id.pb_more);
            holder.divider = convertView.findViewById(R.id.more_divider);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.title.setText(context.getResources().getString(R.string.more));
        holder.title.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        holder.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        holder.divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public int getViewType() {
        return ListItemAdapter.ItemViewType.MORE_ITEM.ordinal();
    }

    @Override
    public JSONObject toJson() {
        return json;
    }

    public static class ViewHolder {
        public TextView title;
        public ProgressBar progressBar;
        public View divider;
    }
}
