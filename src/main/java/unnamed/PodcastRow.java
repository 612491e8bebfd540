/*
 * Shows one podcast entry in a list, built from a JSON object. fromJson copies the displayed
 * fields into the row, createView binds them into a recycled or newly inflated view, and toJson
 * hands back the stored JSON. The view type is 72.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

import lanmevia.mb32.MainPage;
import lanmevia.mb32k.R;

import org.json.JSONObject;

public class PodcastRow implements ContainerItem {
    public final MainPage activity;
    public final JSONObject jsonData;

    public String title;
    public String publisher;
    public String description;
    public String thumbnailUrl;
    public long latestPubDateMs;

    /**
     * Replaced on every createView by the holder of the view being bound.
     */
    public ViewHolder holder;

    public PodcastRow(MainPage activity, JSONObject jsonData) {
        this.activity = activity;
        this.jsonData = jsonData;
    }

    /**
     * optString gives an empty string and optLong gives 0 for missing keys, so absent fields show
     * blank and the date row is hidden.
     */
    public static PodcastRow fromJson(MainPage activity, JSONObject json) {
        PodcastRow row = new PodcastRow(activity, json);

        json.optString("id");
        row.title = json.optString("title");
        row.publisher = json.optString("publisher");
        row.description = json.optString("description");
        row.thumbnailUrl = json.optString("thumbnail");
        json.optString("image");
        row.latestPubDateMs = json.optLong("latest_pub_date_ms");

        return row;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        View rootView;
        if (convertView == null) {
            rootView = inflater.inflate(R.layout.listitem_podcast, null);
            holder = new ViewHolder(rootView);
            rootView.setTag(holder);
        } else {
            rootView = convertView;
            holder = (ViewHolder) rootView.getTag();
        }
        // An empty or null thumbnail URL shows the bundled logo, drawn with the same radius and
        // colours.
        if (TextUtils.isEmpty(thumbnailUrl)) {
            ImageLoader.loadRoundedResourceImage(activity,
                    R.drawable.mb_logo_thumbnail_black, holder.thumbnail, 4, activity.getResources().getColor(R.color.transparent), 0, -1);
        } else {
            ImageLoader.loadCroppedImage(activity,
                    thumbnailUrl, holder.thumbnail, 4, activity.getResources().getColor(R.color.transparent), 0, -1);
        }
        holder.title.setText(title);
        holder.publisher.setText(publisher);
        holder.description.setText(description);

        holder.title.setTextColor(ThemeManager.getHeaderTextColor(activity));
        holder.publisher.setTextColor(ThemeManager.getSubtitleColor(activity));
        holder.description.setTextColor(ThemeManager.getSubtitleColor(activity));
        // 0 hides the date. Any other value is formatted as a long date in the default locale and
        // time zone.
        if(latestPubDateMs == 0){
            holder.publishTime.setVisibility(View.GONE);
        }else {
            holder.publishTime.setVisibility(View.VISIBLE);
            java.text.DateFormat format = DateFormat.getDateInstance(DateFormat.LONG);
            String time = format.format(new Date(latestPubDateMs));
            holder.publishTime.setText(time);
            // set color
            holder.publishTime.setTextColor(ThemeManager.getSubtitleColor(activity));
        }
        return rootView;
    }

    @Override
    public int getViewType() {
        // podcast episode item
        return 72;
    }

    @Override
    public JSONObject toJson() {
        // Adds "type": "podcast" to the stored object in place and returns that same instance, so
        // the JSON passed to the constructor is changed as well. Any exception is ignored.
        try {
            jsonData.put("type", "podcast");
        } catch (Exception e) {
        }
        return jsonData;
    }

    /**
     * Looks up the row's views once per inflated layout.
     */
    public static class ViewHolder {
        public ImageView thumbnail;
        public TextView title;
        public TextView publisher;
        public TextView publishTime;
        public TextView description;
        public ViewHolder(View rootView) {
            thumbnail = rootView.findViewById(R.id.thumbnail);
            title = rootView.findViewById(R.id.podcast_title);
            publisher = rootView.findViewById(R.id.publisher);
            publishTime = rootView.findViewById(R.id.publish_time);
            description = rootView.findViewById(R.id.description);
        }
    }
}
