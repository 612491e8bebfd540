/*
 * Home-screen widget provider that shows the current or last played song with play, previous,
 * next, search, recognition and open-app controls. Update broadcasts carry either song details or
 * the playing state, which are kept in static fields shared by every widget instance. updateWidget
 * falls back to the playlist database when no title is known yet, then builds a RemoteViews with
 * text, icons and click intents. It posts a ResumePlayWidgetUpdater with that view and the single
 * widget id to the main looper.
 */
package lanmevia.mb32.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import lanmevia.mb32.MixerBox;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import unnamed.ApiClient;
import unnamed.Preferences;
import unnamed.PlaylistDatabase;
import unnamed.ResumePlayWidgetUpdater;

public class ResumePlayWidget extends AppWidgetProvider {

    /**
     * Static, so the values last longer than this provider object and are shared by all widget
     * ids.
     */
    public static String songTitle;
    public static String songThumbnail;
    public static String playlistName;
    public static boolean isPlaying;
    public static boolean hasSong;

    @Override
    public void onEnabled(Context context) {
        MixerBoxUtils.logEvent(context, "EnableWidget", null);
    }

    @Override
    public void onDisabled(Context context) {
        MixerBoxUtils.logEvent(context, "DisableWidget", null);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if(intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
        {
            // Song details take priority: if an intent has both "songName" and "isPlaying", only
            // the song fields change and the play state stays as it was.
            if (intent.hasExtra("songName")) {
                songTitle = intent.getStringExtra("songName");
                songThumbnail = intent.getStringExtra("songThumbnail");
                playlistName = intent.getStringExtra("playlistName");
                hasSong = true;
            } else if (intent.hasExtra("isPlaying")) {
                isPlaying = intent.getBooleanExtra("isPlaying", false);
            }

            int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            // An update intent without widget ids only refreshes the cached fields and redraws
            // nothing.
            if(appWidgetIds != null) {
                int N = appWidgetIds.length;
                for (int i = 0; i < N; ++i) {
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    int currentWidgetId = appWidgetIds[i];
                    updateWidget(context, currentWidgetId);
                }
            }
        }

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetId);
        }
    }

    public final void updateWidget(Context context, int appWidgetId)
    {
        // After this block songTitle is never null again, even if it only holds the empty hint,
        // and nothing in this class resets it. The database is read at most once while these
        // statics live.
        if(songTitle == null)
        {
            SongItem item = PlaylistDatabase.getInstance(context).getLastPlayedSong();
            if(item != null)
            {
                songTitle = item.name;
                songThumbnail = item.thumbnail;
                // A missing or empty thumbnail is replaced by ApiClient.getThumbnailUrl of the
                // item's ytId.
                if (songThumbnail == null || songThumbnail.length() == 0)
                    songThumbnail = ApiClient.getThumbnailUrl(item.ytId);
                playlistName = Preferences.getString(context, "lastplayedplaylistname", null);
                hasSong = true;
            } else
            {
                songTitle = context.getResources().getString(R.string.widget_hint_empty);
                songThumbnail = "";
                playlistName = "";
                hasSong = false;
            }
        }

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_resume_play);
        // onReceive runs on the main thread, so this runnable only runs after updateWidget
        // returns, once every text, icon and click intent below has been set on views.
        new Handler(Looper.getMainLooper()).post(new ResumePlayWidgetUpdater(this, views, new int[] {appWidgetId}));
        views.setTextViewText(R.id.tv_playlist_maintext, songTitle);
        views.setTextViewText(R.id.tv_playlist_subtext, playlistName);

        // isPlaying starts false, so the play icon shows until a broadcast sets the playing state.
        if(isPlaying)
            views.setImageViewResource(R.id.btn_play, R.drawable.ic_pause);
        else
            views.setImageViewResource(R.id.btn_play, R.drawable.ic_play);

        // Without a song, the play, previous and next buttons get no click intent in this view.
        if(hasSong) {
            Intent configIntent = new Intent(context, MixerBox.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("widgetTrigger", true);
            bundle.putInt("widgetAction", 1);
            bundle.putBoolean("startInBackground", true);
            configIntent.putExtras(bundle);
            configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Each activity PendingIntent gets its own request code (1, 2, 3, 0). Intents that
            // differ only in extras would otherwise resolve to one PendingIntent, and
            // FLAG_UPDATE_CURRENT would overwrite the extras of the others.
            PendingIntent configPendingIntent = PendingIntent.getActivity(context, 1, configIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.btn_play, configPendingIntent);

            Intent prevIntent = new Intent("PlayerBroadcastReceiver");
            prevIntent.putExtra("player", 2);
            // Broadcast PendingIntents are matched apart from activity ones, so code 2 here does
            // not clash with the search button's code 2.
            PendingIntent prevPendingAction = PendingIntent.getBroadcast(context, 2, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.btn_prev, prevPendingAction);

            Intent nextIntent = new Intent("PlayerBroadcastReceiver");
            nextIntent.putExtra("player", 3);
            PendingIntent nextPendingAction = PendingIntent.getBroadcast(context, 3, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.btn_next, nextPendingAction);
        }

        // The search button is wired whether or not a song is known.
        Intent configIntent = new Intent(context, MixerBox.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("widgetTrigger", true);
        bundle.putInt("widgetAction", 2);
        configIntent.putExtras(bundle);
        configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent configPendingIntent = PendingIntent.getActivity(context, 2, configIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.btn_search, configPendingIntent);

        // The recognition control is wired and shown only while the preference is on; otherwise
        // its container is removed from the layout.
        if(Preferences.getBoolean(context, "enablemusicrecognition", false))
        {
            configIntent = new Intent(context, MixerBox.class);
            bundle = new Bundle();
            bundle.putBoolean("widgetTrigger", true);
            bundle.putInt("widgetAction", 3);
            configIntent.putExtras(bundle);
            configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            configPendingIntent = PendingIntent.getActivity(context, 3, configIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.btn_recog, configPendingIntent);
            views.setViewVisibility(R.id.container_recog, View.VISIBLE);
        } else
            views.setViewVisibility(R.id.container_recog, View.GONE);

        configIntent = new Intent(context, MixerBox.class);
        configIntent.putExtra("simpleTrace", "LaunchThroughWidget");
        // Unlike the other launches, this one has no NEW_TASK flag, and it sends only a
        // "simpleTrace" extra instead of a widget action.
        configIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        configPendingIntent = PendingIntent.getActivity(context, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        views.setOnClickPendingIntent(R.id.iv_song, configPendingIntent);
    }
}
