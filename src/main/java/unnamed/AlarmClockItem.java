/*
 * Builds one list row that offers to open a music alarm for a song and, when tapped, hands the
 * song to a separate clock app. createView inflates the row once, caches its views in a ViewHolder
 * stored as the view tag, and binds the click only when json is non-null. A recycled view only has
 * its title colour refreshed. openAlarmClock logs the click, closes the enclosing dialog when
 * listener is a DefaultDismissHandler, then either fires a view intent carrying the song's id and
 * name or, when the clock app has no launch intent, shows a download prompt.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URLEncoder;

import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;

public class AlarmClockItem implements ContainerItem {
    /**
     * When true the title gets a fixed resource colour; when false it takes the theme subtitle
     * colour, on both fresh and recycled views.
     */
    public boolean dark;
    public JSONObject json;
    public Context context;
    /**
     * Null unless set from outside; openAlarmClock only acts on it when it is a
     * DefaultDismissHandler.
     */
    public DismissHandler listener;
    public AppConstants.PlaySource source;

    /**
     * json must be non-null here, because isNull is called on it; a JSONException while reading
     * isLocal is swallowed.
     */
    public AlarmClockItem(Context context, JSONObject json, boolean test, boolean dark, AppConstants.PlaySource source) {
        this.json = null;
        this.listener = null;
        this.context = context;
        this.json = json;
        try {
            if (!json.isNull("isLocal")) {
                test = json.getBoolean("isLocal");
            }
        } catch (JSONException e) {

        }
        this.dark = dark;
        this.source = source;
    }

    @Override
    public View createView(LayoutInflater inflater, View view, int index) {
        // Only a fresh view is fully set up; a recycled view keeps the holder, icon, text and
        // click listener it was given when first inflated.
        if (view == null) {
            view = inflater.inflate(R.layout.listitem_playlists, null);
            AnalyticsLogger.setTwoChildVisibilities(view, R.id.btn_play, View.GONE, R.id.tv_playlist_subtext, View.GONE);
            view.findViewById(R.id.btn_playlist_extra).setVisibility(View.GONE);

            ViewHolder holder = new ViewHolder();
            holder.divider = view.findViewById(R.id.divider);
            holder.icon = (ImageView) view.findViewById(R.id.iv_playlist);
            holder.title = (TextView) view.findViewById(R.id.tv_playlist_maintext);
            if(dark) {
                AppUtils.setTextViewColor(context,R.color.black, holder.title);
            } else
                holder.title.setTextColor(ThemeManager.getSubtitleColor(context));

            view.setTag(holder);


            // 0 is the dark theme
            if (ThemeManager.lightThemeFlag == 0)
                AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_black_bg, view);
            else
                AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_bg, view);


            // 0: image type "others"
            ImageLoader.loadRoundedResourceImage(context, R.drawable.clock, holder.icon, 4,
                    context.getResources().getColor(R.color.transparent), 0, 9);

            // The divider gets the same inset on both sides; the cast requires the divider to sit
            // in a LinearLayout.
            int padding = (int) context.getResources().getDimension(R.dimen.divider_horizontal_margin);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.divider.getLayoutParams();
            params.setMargins(padding, 0, padding, 0);
            holder.divider.setLayoutParams(params);

            String mainText = context.getResources().getString(R.string.open_music_alarm);
            holder.title.setText(mainText);
            // Without json no click listener is attached, so the row shows but does nothing when
            // tapped.
            if (json != null) {
                SongItem song = new SongItem(json);
                view.setOnClickListener( v -> openAlarmClock(song, v));
            }

            // The minimum thumbnail width is used for both the width and the height bound.
            MixerBoxUtils.resizeThumbnail(context, holder.icon, (View) holder.icon.getParent(),
                    (int) context.getResources().getDimension(R.dimen.thumbnail_minimum_width),
                    (int) context.getResources().getDimension(R.dimen.thumbnail_minimum_width),
                    4);
        } else {
            if (!dark)
                ((TextView) view.findViewById(R.id.tv_playlist_maintext)).setTextColor(ThemeManager.getSubtitleColor(context));
        }
        return view;
    }

    @Override
    public JSONObject toJson() {
        return this.json;
    }

    @Override
    public int getViewType() {
        // view type of the create-alarm item
        return 98;
    }

    public static class ViewHolder {
        public View divider;
        public ImageView icon;
        public TextView title;
    }

    /**
     * Any failure other than a missing activity goes to ErrorReporter, including URLEncoder's
     * checked UnsupportedEncodingException.
     */
    public void openAlarmClock(SongItem song, View v) {
        try {
            JSONObject clickLog = new JSONObject();
            // A source of ADD_BUTTON is logged as "ADD_TO_PLAYLIST", and every other source is
            // logged as "ADD_BUTTON".
            if (source == AppConstants.PlaySource.ADD_BUTTON) {
                clickLog.put("source", "ADD_TO_PLAYLIST");
            } else {
                clickLog.put("source", "ADD_BUTTON");
            }

            MixerBoxUtils.logEvent(context, "ClickMusicAlarmBtn", clickLog);

            // Both the id and the name are UTF-8 URL-encoded so that spaces or ampersands cannot
            // break the query; for example the name "A & B" becomes "A+%26+B".
            String uri = "mbclock://ytclock?ytId=" + URLEncoder.encode(song.ytId, "utf-8") +
                    "&ytName=" + URLEncoder.encode(song.name, "utf-8");
            // A null launch intent means the clock app is not installed; this intent is used only
            // as that presence test and is never started.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.mixerbox.android.clock");
            // listener is the dialog the row sits in.
            // The dialog is closed before either path.
            if (listener instanceof DefaultDismissHandler) {
                ((DefaultDismissHandler) listener).closeDialog();
            }
            if (launchIntent != null) {
                EventBus.getDefault().post(new BusEvent(1));

                // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when context is not an
                // Activity.
                context.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                // The confirm action opens the store page for the clock app, and the cancel action
                // runs CancelAlarmRunnable.
                DialogUtils.createDialog(context, null,
                        context.getResources().getString(R.string.alarm_clock_download_hint),
                        context.getResources().getString(R.string.dialog_ok),
                        context.getResources().getString(R.string.later),
                        new OpenMarketRunnable(this, "com.mixerbox.android.clock"),
                        new CancelAlarmRunnable(this),
                        null, false, false, null, 0, false).show();

            }
        } catch (ActivityNotFoundException e) {
            // Reached when no activity handles the view intent; the same prompt is shown, but with
            // no cancel action.
            DialogUtils.createDialog(context, null,
                    context.getResources().getString(R.string.alarm_clock_download_hint),
                    context.getResources().getString(R.string.dialog_ok),
                    context.getResources().getString(R.string.later),
                    new OpenMarketRunnable(this, "com.mixerbox.android.clock"),
                    null, null, false, false, null, 0, false).show();
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
    }

}
