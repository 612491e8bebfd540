/*
 * Mailbox list item built from one message's JSON: the constructor copies id, url, text, title,
 * msgType, extras and timestamp into fields, and createView binds them into a recycled row through
 * a view holder. Tapping the delete icon removes the message from the database and, if the mailbox
 * screen is showing, from that screen. Tapping the row either hands the extras to the main page as
 * a pending bundle for push messages or shows the text in a dialog. The Context must be a MainPage
 * activity for these handlers.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.CustomLineSpaceTextView;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import app.draritra.vlive.utils.ViewUtils;

public class MessageItem implements ContainerItem {

    public Context context;
    public JSONObject json;
    /**
     * Each field keeps its default when its key is missing, null or of the wrong type; messageId
     * then stays -1 and timestamp stays 0, which createView treats as having no timestamp.
     */
    public int msgType = 0;
    public String url = "";
    public String text = "";
    public String extras = "";
    public String title = "";
    public long timestamp = 0;
    public int messageId = -1;

    public MessageItem(Context context, JSONObject json) {
        this.context = context;
        this.json = json;
        // Each key is read in its own try, so one bad value does not stop the others; a failed
        // read just leaves that field's default.
        try {
            if (!this.json.isNull("id"))
                messageId = this.json.getInt("id");
        } catch (JSONException ex) {
        }

        try {
            if (!this.json.isNull("url"))
                url = this.json.getString("url");
        } catch (JSONException ex) {
        }

        try {
            if (!this.json.isNull("text"))
                text = this.json.getString("text");
        } catch (JSONException ex) {
        }

        try {
            if (!this.json.isNull("title"))
                title = this.json.getString("title");
        } catch (Exception ex) {
        }

        try {
            if (!this.json.isNull("msgType"))
                msgType = this.json.getInt("msgType");
        } catch (JSONException ex) {
        }

        try {
            if (!this.json.isNull("extras"))
                extras = this.json.getString("extras");
        } catch (JSONException ex) {
        }

        try {
            if (!this.json.isNull("timestamp"))
                timestamp = this.json.getLong("timestamp");
        } catch (JSONException ex) {
        }

    }

    /**
     * Caches the row's child views and is stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    public static class MessageItemViewHolder {
        public ImageView thumbnail;
        public CustomLineSpaceTextView content;
        public CustomLineSpaceTextView titleView;
        public TextView categoryView;
        public TextView timestampView;
        public ImageView deleteButton;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        MessageItemViewHolder holder;
        View resultView;
        // A row is inflated only when none is given; a given row must carry a
        // MessageItemViewHolder tag, which holds for rows this method built.
        if (convertView == null) {
            holder = new MessageItemViewHolder();
            convertView = inflater.inflate(R.layout.listitem_message, null);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_message_thumbnail);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete_message);
            holder.content = (CustomLineSpaceTextView) convertView.findViewById(R.id.tv_message_content);
            holder.categoryView = (TextView) convertView.findViewById(R.id.tv_message_category);
            holder.timestampView = (TextView) convertView.findViewById(R.id.tv_message_timestamp);
            holder.titleView = (CustomLineSpaceTextView) convertView.findViewById(R.id.tv_message_title);

            View divider = convertView.findViewById(R.id.divider);
            // The divider margin is set once, at inflation, from a dimension resource; the cast
            // assumes the divider sits in a LinearLayout.
            int left = (int) context.getResources().getDimension(R.dimen.divider_horizontal_margin);
            LinearLayout.LayoutParams rp = (LinearLayout.LayoutParams) divider.getLayoutParams();
            rp.setMargins(left, 0, left, 0);
            divider.setLayoutParams(rp);

            convertView.setTag(holder);

        } else {
            holder = (MessageItemViewHolder) convertView.getTag();
        }

        resultView = convertView;
        // 0: dark theme
        if (ThemeManager.lightThemeFlag == 0) {
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_black_bg,
                    resultView);
        } else {
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_bg,
                    resultView);
        }

        holder.content.setTextColor(ThemeManager.getSubtitleColor(context));

        // 2: announcement; 18: message thumbnail image type
        if (msgType == 2) {
            // Announcements show a fixed bundled image instead of loading url; every other type
            // loads url, cropped.
            ImageLoader.loadRoundedResourceImage(context, R.drawable.thumbnail_playlist_default_blue,
                    holder.thumbnail, 100, context.getResources().getColor(R.color.transparent), 0, 18);
        } else
            ImageLoader.loadCroppedImage(context, url, holder.thumbnail, 100, context.getResources().getColor(R.color.transparent), 0, 18);

        holder.content.setCustomText(text);

        // msgType indexes mailboxCategoryTitles directly, so it must lie within that array's
        // bounds; the same lookup gives the dialog title below.
        holder.categoryView.setText(AppConstants.mailboxCategoryTitles[msgType]);

        // Both branches change the content's layout params in place: an empty title hides the
        // title view and keeps only an 8dp bottom margin, while a non-empty title adds 8dp above
        // as well.
        if (title.isEmpty()) {
            holder.titleView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) holder.content.getLayoutParams();
            rp.setMargins(0, 0, 0, ViewUtils.dpToPixel(context, 8));
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setCustomText(title);
            holder.titleView.setTextColor(ThemeManager.getHeaderTextColor(context));
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) holder.content.getLayoutParams();
            rp.setMargins(0, ViewUtils.dpToPixel(context, 8), 0, ViewUtils.dpToPixel(context, 8));
        }

        //Timestamp
        if (timestamp == 0) {
            holder.timestampView.setVisibility(View.GONE);
        } else {
            // The timestamp is taken as milliseconds since the epoch, as new Date(long) expects,
            // and is shown in the default time zone.
            SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = new Date(timestamp);
            holder.timestampView.setText(date_format.format(date));
            holder.timestampView.setVisibility(View.VISIBLE);
        }

        // Listeners are set on every bind, replacing those of an earlier item that used this
        // recycled row.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainPage) context).dbHelper.deleteMessage(messageId);
                MainPage mainPage = (MainPage) context;
                // The database delete has already happened; the screen updates only when the
                // current fragment is a MailboxFragment, and any failure there is only printed.
                try {
                    Fragment fragment = mainPage.fragmentController.getCurrentFragment();
                    if (fragment instanceof MailboxFragment) {
                        ((MailboxFragment) fragment).removeAnnouncement(messageId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        resultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // 1: push message
                if (msgType == 1) {
                    MixerBoxUtils.logEvent(context, "MessageItemClicked", null);

                    Bundle bundle = MixerBoxUtils.jsonToBundle(extras);
                    // When the extras carry both playlistId and tab, tab is overwritten with -1
                    // before the bundle goes to the main page.
                    if (bundle.containsKey("playlistId") && bundle.containsKey("tab")) {
                        bundle.putInt("tab", -1);
                    }
                    ((MainPage) context).pendingBundle = bundle;
                    ((MainPage) context).handlePendingBundle(true);

                } else {
                    String content = context.getResources().getString(AppConstants.mailboxCategoryTitles[msgType]);
                    Dialog dialog = DialogUtils.createDialog(context, content, text, context.getResources().getString(R.string.dialog_ok), null);
                    // The dialog is not shown once the activity is finishing and its window is
                    // going away.
                    if (!((Activity) context).isFinishing())
                        dialog.show();
                }
            }

        });

        return resultView;
    }

    @Override
    public int getViewType() {
        // MAILBOX_MESSAGE_ITEM
        return 45;
    }

    @Override
    public JSONObject toJson() {
        return json;
    }
}
