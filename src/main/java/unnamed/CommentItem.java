/*
 * Turns one comment's JSON object into a list row. The constructor copies the fields out once, and
 * createView binds them to a new or recycled row layout and wires its clicks. The avatar and name
 * both send a dj-type action, with this comment's id as ref, to DialogUtils.handleJsonAction. The
 * more button opens showMenu with report and, when allowed, delete. The source JSON is kept so
 * toJson returns it unchanged.
 */
package unnamed;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentItem implements ContainerItem {
    public String id, name, text, url, commentId;
    public long timestamp;
    public boolean deletable;
    public MainPage mainPage;
    public JSONObject commentJson;
    public CommentItem(MainPage mainPage, JSONObject comment) {
        this.mainPage = mainPage;
        this.commentJson = comment;
        // isNull is checked first because optString would turn an explicit JSON null into the text
        // "null"; absent and null keys both end up as empty strings.
        id = comment.isNull("id") ? "" : comment.optString("id");
        name = comment.isNull("name") ? "" : comment.optString("name");
        text = comment.isNull("text") ? "" : comment.optString("text");
        url = comment.isNull("url") ? "" : comment.optString("url");
        // A missing timestamp gives 0, which createView treats as no time to show.
        timestamp = comment.optLong("timestamp");
        comment.optString("userId");
        deletable = comment.optBoolean("deletable", false);
        commentId = comment.optString("commentId", "");
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // child views are looked up once and cached as the tag. Recycled rows read that tag back,
        // so every row of this layout must carry a ViewHolder tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_comment, null);

            // set viewholder
            viewHolder = new ViewHolder();
            viewHolder.thumbnail = convertView.findViewById(R.id.iv_message_thumbnail);
            viewHolder.content = convertView.findViewById(R.id.tv_message_content);
            viewHolder.timestamp = convertView.findViewById(R.id.tv_message_timestamp);
            viewHolder.userName = convertView.findViewById(R.id.tv_message_name);

            viewHolder.more = convertView.findViewById(R.id.iv_more);

            convertView.setTag(viewHolder);
        } else { // get viewholder
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // set views from data; the last argument is the DJ thumbnail image type
        if (this.url.isEmpty()) {
            ImageLoader.loadRoundedResourceImage(mainPage, R.drawable.mixer_thumbnail, viewHolder.thumbnail, 100, mainPage.getResources().getColor(R.color.transparent), 0,  4);

        } else {
            ImageLoader.loadCroppedImage(mainPage, this.url, viewHolder.thumbnail, 100, mainPage.getResources().getColor(R.color.transparent), 0,  4);
        }

        viewHolder.userName.setText(this.name);
        viewHolder.content.setText(this.text);

        // set text colors
        viewHolder.userName.setTextColor(ThemeManager.getHeaderTextColor(mainPage));
        viewHolder.content.setTextColor(ThemeManager.getSubtitleColor(mainPage));
        viewHolder.timestamp.setTextColor(ThemeManager.getSubtitleColor(mainPage));

        // Every bind sets visibility explicitly, because a recycled row may still be hidden or
        // shown from the item it last displayed.
        if (this.timestamp == 0) {
            viewHolder.timestamp.setVisibility(View.GONE);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // The timestamp is in seconds, so it is scaled to the milliseconds Date expects; 60
            // becomes 60000 ms, one minute past the epoch. The output uses the device's default
            // time zone.
            Date date = new java.util.Date(this.timestamp * 1000L);
            String timestampString = sdf.format(date);

            viewHolder.timestamp.setText(timestampString);
            viewHolder.timestamp.setVisibility(View.VISIBLE);

        }

        // assign onclick behaviors
        ImageView thumbnail = viewHolder.thumbnail;
        // Listeners are reattached on every bind, so a recycled row acts on this item and not on
        // the one it showed before.
        MainPage page = mainPage;
        thumbnail.setOnClickListener((view) -> {
            MixerBoxUtils.logEvent(page, "clickDJFromCommentSection", null);
            try {
                JSONObject metadata = new JSONObject();
                metadata.put("type", "dj");
                metadata.put("isArtist", false);
                metadata.put("ref", id);

                DialogUtils.handleJsonAction(page, metadata, null, null, null);
            } catch (Exception e) {e.printStackTrace();}
        });
        TextView userName = viewHolder.userName;
        userName.setOnClickListener((view) -> {
            MixerBoxUtils.logEvent(page, "clickDJFromCommentSection", null);
            try {
                JSONObject metadata = new JSONObject();
                metadata.put("type", "dj");
                metadata.put("isArtist", false);
                metadata.put("ref", id);

                DialogUtils.handleJsonAction(page, metadata, null, null, null);
            } catch (Exception e) {e.printStackTrace();}
        });


        // more button
        viewHolder.more.setOnClickListener(view ->
                this.showMenu());
        return convertView;
    }

    @Override
    public int getViewType() {
        // view type of a mailbox message item
        return 45;
    }

    @Override
    public JSONObject toJson() {
        return this.commentJson;
    }

    public final void showMenu() {
        // The ids given to addMenuItem are 0 and 1, the same values the dialog callback branches
        // on below.
        ArrayList<HashMap<String, Object>> topics = new ArrayList<>();

        MixerBoxUtils.addMenuItem(topics, mainPage.getResources().getString(R.string.report_violation), R.drawable.ic_report_violation_black, 0);

        if (this.deletable) {
            MixerBoxUtils.addMenuItem(topics, mainPage.getResources().getString(R.string.menu_delete), R.drawable.ic_ic_option_delete, 1);
        }

        Dialog digDialog = DialogUtils.createMenuDialog(mainPage, topics, (int which) -> {
            if (which == 0) {
                JSONObject obj = new JSONObject();
                // If the put fails, the exception is printed and the report still goes out with
                // whatever obj holds.
                try {
                    obj.put("comment", this.text);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                ReportDialogs.showReportDialog(mainPage, this.id, "comment", obj);
            } else if (which == 1) {
                // Removal is left to MainPage, which receives this item itself.
                this.mainPage.deleteComment(this);
            }
        }, false);

        digDialog.show();
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public TextView userName, timestamp, content;
        public ImageView thumbnail, more;
    }
}
