/*
 * Models one podcast episode parsed from a JSON object and binds it into a list row with playback
 * status, like and comment counts, a favorite toggle, sharing and a download button. The static
 * fromJson fills the fields and starts background threads that sync the like state and look up a
 * local file path. createView stores the row's EpisodeViewHolder in viewHolder, and the later
 * click, like, comment and download methods draw on that holder. Downloads share one slot on
 * MainPage (episodeDownloading, downloadingUrl, downloadProgress) and a downloadQueue, so only one
 * episode is fetched at a time. toJson writes the current state back into the same JSONObject it
 * was built from.
 */
package unnamed;

import androidx.core.app.ActivityCompat;
import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.lzyzsd.circleprogress.DonutProgress;

import io.reactivex.Observable;

import it.sephiroth.android.library.xtooltip.ClosePolicy;
import it.sephiroth.android.library.xtooltip.Tooltip;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.MyApplication;
import lanmevia.mb32.classes.CustomLineSpaceTextView;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.receivers.ShareBroadcastReceiver;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONObject;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import org.greenrobot.eventbus.EventBus;
import okio.Okio;
import app.draritra.vlive.utils.ViewUtils;

/**
 * One list entry per episode; the ImageLoader.PositionCallback side is onPositionSelected, which
 * overwrites the shown comment count.
 */
public class EpisodeItem implements ContainerItem, ImageLoader.PositionCallback
{

    /**
     * Activity that supplies the database helper, the player state, the download slot and
     * navigation; every method reaches these through this field.
     */
    public final MainPage mainPage;

    /**
     * The parsed JSON is kept and mutated in place by toJson, setCommentCount,
     * incrementCommentCount and onPositionSelected, so whoever reads it later sees the updated
     * counts.
     */
    public final JSONObject episodeJson;

    public String episodeId;


    /**
     * Used both as the stream address and as the key that matches this row against the current
     * song and against mainPage.downloadingUrl.
     */
    public String playbackUrl;


    /**
     * Set by createView on every bind; methods that touch it without a null check
     * (hideDownloadProgress, removeDownload, onPositionSelected, incrementCommentCount, the
     * tooltips) need createView to have run first.
     */
    public EpisodeViewHolder viewHolder;

    public String publishedAt;
    public long publishDate;
    public String guid;

    /**
     * Milliseconds; fromJson multiplies by 1000 when the JSON marks the value as seconds.
     */
    public int durationMs;

    public String imageUrl;
    public boolean downloadEnabled;
    public String downloadUrl;
    /**
     * Local file path once downloaded, empty otherwise; filled by loadSourcePath or startDownload
     * and cleared by removeDownload.
     */
    public String source;
    public boolean downloading = false;
    public boolean inSearch = false;
    public boolean clickable = false;
    public boolean fromFavorites = false;
    public String showId = "";
    public String showTitle = "";

    /**
     * True from hideDownloadProgress until the download succeeds or fails, and it blocks repeat
     * taps in onDownloadClick.
     */
    public boolean downloadStarted = false;
    public int downloadProgress = 0;
    public boolean fromMb = false;
    public boolean playing = false;
    public boolean inHistory = false;
    public boolean inDownloadHistory = false;
    /**
     * Recomputed on each bind from the shared download slot, so a recycled row shows the ring only
     * for the episode actually being fetched.
     */
    public boolean isDownloadingNow = false;
    public boolean showDivider = true;
    public String redirectFrom = "";
    public String mbShowId = "";
    public String description = "";
    public String commentPostId = "";
    /**
     * -1 means no count is known, so the text is not set and onPositionSelected and
     * incrementCommentCount do nothing.
     */
    public int commentCount = -1;
    /**
     * -1 hides the like widgets in createView and stops the like-list dialog from opening.
     */
    public int likeCount = -1;
    public boolean liked = false;
    public int listenedCount = 0;
    public boolean canComment = true;
    public String membershipUrl = "";

    public EpisodeItem(MainPage mainPage, JSONObject episodeJson)
    {
        this.mainPage = mainPage;
        this.episodeJson = episodeJson;
    }

    public static EpisodeItem fromJson(final MainPage mainPage, final JSONObject episodeJson)
    {
        final EpisodeItem episodeItem = new EpisodeItem(mainPage, episodeJson);

        // optString returns an empty string for a missing key, so the id and text fields below are
        // never null after parsing.
        episodeItem.episodeId = episodeJson.optString("episode_id");
        episodeItem.title = episodeJson.optString("title");
        episodeItem.publisher = episodeJson.optString("publisher");
        episodeItem.imageUrl = episodeJson.optString("image_url");
        episodeItem.publishedAt = episodeJson.optString("published_at");
        episodeItem.publishDate = episodeJson.optLong("publishDate");
        episodeItem.playbackUrl = episodeJson.optString("playback_url");
        episodeItem.durationMs = episodeJson.optInt("duration");
        // Example: duration 1800 with isSec true gives 1,800,000 ms; without the flag the value is
        // taken as milliseconds.
        if (episodeJson.optBoolean("isSec", false))
            episodeItem.durationMs *= 1000;
        episodeItem.downloadEnabled = episodeJson.optBoolean("download_enabled", false);
        // Falls back to the playback address when no separate download address is given.
        episodeItem.downloadUrl = episodeJson.optString("download_url", episodeItem.playbackUrl);
        episodeItem.source = episodeJson.optString("source");
        episodeItem.showId = episodeJson.optString("show_id");
        // show_id wins; podcast_id is read only when show_id is missing or empty.
        if (episodeItem.showId.isEmpty())
        {
            if (episodeJson.has("podcast_id"))
                episodeItem.showId = episodeJson.optString("podcast_id");
        }
        episodeItem.fromMb = episodeJson.optBoolean("isFromMb", false);
        episodeItem.redirectFrom = episodeJson.optString("redirectFrom", "");
        episodeItem.description = episodeJson.optString("description", "");
        // An empty description falls back to descriptionText, so either key feeds the same field.
        if (episodeItem.description.isEmpty())
            episodeItem.description = episodeJson.optString("descriptionText", "");
        // Only the isFromMb flag can enable downloads here; fromMb turned on later from an mb id
        // does not reach this line.
        episodeItem.downloadEnabled = episodeItem.downloadEnabled || episodeItem.fromMb;
        episodeItem.guid = episodeJson.optString("guid", "");

        // If neither show_title nor a show object exists, getJSONObject throws, the trace is
        // printed and showTitle stays empty, which later hides the share icon.
        if (episodeJson.has("show_title"))
            episodeItem.showTitle = episodeJson.optString("show_title");
        else
        {
            try
            {
                JSONObject showObj = episodeJson.getJSONObject("show");
                episodeItem.showTitle = showObj.optString("title");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if (episodeJson.has("mb_show_id"))
            episodeItem.mbShowId = episodeJson.optString("mb_show_id");
        else if (episodeJson.has("mbId"))
            episodeItem.mbShowId = episodeJson.optString("mbId");

        // A non-empty mb id marks the episode as fromMb even when isFromMb was absent or false.
        if (!episodeItem.mbShowId.isEmpty())
            episodeItem.fromMb = true;

        if (episodeJson.has("listenedCount"))
            episodeItem.listenedCount = episodeJson.optInt("listenedCount");

        if (episodeJson.has("downloadedCount"))
            episodeItem.downloadedCount = episodeJson.optInt("downloadedCount");

        if (episodeJson.has("uniqueListenedCount"))
            episodeJson.optInt("uniqueListenedCount");


        // With this preference off, commentPostId stays empty and commentCount stays -1, so
        // createView hides both the comment and like widgets and no local like state is read.
        if (Preferences.getBoolean(mainPage, "showepisodecomments", true))
        {
            if (episodeJson.has("postId"))
                episodeItem.commentPostId = episodeJson.optString("postId");

            if (episodeJson.has("commentCount"))
                episodeItem.commentCount = episodeJson.optInt("commentCount");
        }

        if (episodeJson.has("reaction"))
        {
            // The count comes from the like key of the nested reaction object, 0 when that key is
            // missing.
            episodeItem.likeCount = episodeJson.optJSONObject("reaction").optInt("like", 0);
        }

        if (episodeJson.has("myReactionMode"))
        {
            // The server's reaction wins over the local record, and the background thread then
            // copies it into the database.
            episodeItem.liked = episodeJson.optString("myReactionMode").equals("like");
            if (!episodeItem.commentPostId.isEmpty())
            {
                new Thread(() -> syncLike(mainPage, episodeItem)).start();
            }
        }
        else if (!episodeItem.commentPostId.isEmpty())
        {
            // Reads the stored like state synchronously on the calling thread
            Observable.<Boolean>create(emitter -> {
                emitter.onNext(mainPage.dbHelper.isPostLiked(episodeItem.commentPostId));
                emitter.onComplete();
            }).subscribe((likeValue) -> episodeItem.liked = likeValue).dispose();
        }

        if (episodeJson.has("membershipUrl"))
            episodeItem.membershipUrl = episodeJson.optString("membershipUrl");

        // Runs off the calling thread, so source may still be empty when fromJson returns and is
        // filled in later.
        new Thread(() -> loadSourcePath(episodeItem)).start();

        return episodeItem;
    }

    public static void syncLike(MainPage mainPage, EpisodeItem episodeItem)
    {
        // Stores the current liked flag for the post id; fromJson calls it only when commentPostId
        // is non-empty.
        mainPage.dbHelper.setPostLiked(episodeItem.commentPostId, episodeItem.liked);
    }

    public static void loadSourcePath(EpisodeItem episodeItem)
    {
        // Only an episode whose JSON gave no source is looked up, and the saved-episode table is
        // checked before the downloaded-episode table.
        if (episodeItem.source.isEmpty())
        {
            if (episodeItem.mainPage.dbHelper.isSavedEpisodeDownloaded(episodeItem.showId, episodeItem.episodeId))
            {
                String offlinePath = "";
                if (episodeItem.mainPage.dbHelper.database.isOpen())
                {
                    // Matches the row on both episode and show id and skips rows whose source is
                    // empty, so a saved but undownloaded entry leaves offlinePath empty.
                    Cursor cursor = episodeItem.mainPage.dbHelper.database.rawQuery(
                            "SELECT * FROM tableSavedEpisode WHERE EPISODE_ID=? AND EPISODE_SHOW_ID=? AND NOT EPISODE_SOURCE=\"\"",
                            new String[]{episodeItem.episodeId, episodeItem.showId});
                    if (cursor.getCount() > 0)
                    {
                        cursor.moveToFirst();
                        // The value read from column index 6 becomes the source path, which ties
                        // this code to that table's column order.
                        offlinePath = cursor.getString(6);
                    }
                    cursor.close();
                }
                // When the database is closed or no row matches, source is set to the empty
                // string.
                episodeItem.source = offlinePath;
            }
            else if (episodeItem.mainPage.dbHelper.isDownloadedEpisode(episodeItem.showId, episodeItem.episodeId))
            {
                episodeItem.mainPage.dbHelper.getDownloadedEpisodePath(episodeItem.showId, episodeItem.episodeId);
                episodeItem.source = episodeItem.mainPage.dbHelper.getDownloadedEpisodePath(episodeItem.showId, episodeItem.episodeId);
            }
        }
    }

    public String getEpisodeId()
    {
        return episodeId;
    }

    /**
     * Read from downloadedCount in the JSON and shown in the publish-time line when listenedCount
     * is non-zero.
     */
    public int downloadedCount = 0;
    public String publisher;
    public String title;

    public String getGuid()
    {
        return guid;
    }

    /**
     * Convert this episode item to a song item for playback.
     */
    public SongItem toSongItem()
    {
        // Example: durationMs 125,500 gives the duration string "125", since integer division
        // drops the fraction of a second.
        String artwork = imageUrl;
        String duration = String.valueOf(durationMs / 1000);

        // 4 is the podcast music source
        SongItem songItem;
        // A downloaded episode passes its local path as the play location; otherwise the stream
        // address fills that slot too.
        if (!source.isEmpty())
            songItem = new SongItem(playbackUrl, title, duration, source, 0, 4, artwork, episodeId, publisher, durationMs, publishedAt, downloadEnabled, downloadUrl, showId, fromMb, showTitle, redirectFrom);
        else
            songItem = new SongItem(playbackUrl, title, duration, playbackUrl, 0, 4, artwork, episodeId, publisher, durationMs, publishedAt, downloadEnabled, downloadUrl, showId, fromMb, showTitle, redirectFrom);

        // The optional ids ride along in the song's spare text fields only when present, so empty
        // values leave those fields untouched.
        if (!mbShowId.isEmpty())
            songItem.extraText = mbShowId;

        if (!guid.isEmpty())
            songItem.subtitle = guid;

        if (!commentPostId.isEmpty())
            songItem.note = commentPostId;

        if (!membershipUrl.isEmpty())
            songItem.note2 = membershipUrl;


        return songItem;
    }

    /**
     * Bind the row view for this episode, including playback, reaction and download state.
     */
    @Override
    public View createView(final LayoutInflater inflater, final View convertView, final int position)
    {

        final View rootView;
        // A recycled view is reused only when its tag holds an EpisodeViewHolder; any other row
        // type gets a fresh inflate, and the holder is stored as the tag for the next recycle.
        if (convertView == null || !(convertView.getTag() instanceof EpisodeViewHolder))
        {
            rootView = inflater.inflate(R.layout.listitem_episode, null);
            rootView.setTag(viewHolder = new EpisodeViewHolder(rootView));
        }
        else
        {
            rootView = convertView;
            viewHolder = (EpisodeViewHolder) rootView.getTag();
        }

        // Playing needs both a matching current song and a live player, and the download flag
        // needs the shared slot busy with this same playback address.
        playing = mainPage.isCurrentSong(playbackUrl, false) && mainPage.hasPlayer();
        isDownloadingNow = (mainPage.episodeDownloading) && (mainPage.downloadingUrl.equals(playbackUrl));

        viewHolder.titleView.setText(title);
        viewHolder.titleView.setTextColor(ThemeManager.getHeaderTextColor(mainPage));

        // Four cases: both values zero hides the line; listenedCount zero shows only the full
        // date; publishDate zero with listenedCount set shows only the download-count text; with
        // both set the date and the count text go on two lines.
        if (publishDate != 0 || listenedCount != 0)
        {
            viewHolder.publishTimeView.setVisibility(View.VISIBLE);
            if (listenedCount == 0)
            {

                Date date = new Date(publishDate);
                DateFormat df = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault());
                final String fin = df.format(date);

                viewHolder.publishTimeView.setCustomText(fin);
            }
            else
            {

                String downloadFormationCount = String.format(mainPage.getResources().getString(R.string.episode_download_cnt), downloadedCount);

                if (publishDate == 0)
                {
                    viewHolder.publishTimeView.setCustomText(downloadFormationCount);
                }
                else
                {
                    Date date = new Date(publishDate);
                    DateFormat df = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault());
                    final String fin = df.format(date) + "\n" + downloadFormationCount;

                    viewHolder.publishTimeView.setCustomText(fin);
                }
            }

            viewHolder.publishTimeView.setTextColor(ThemeManager.getSubtitleColor(mainPage));
        }
        else
        {
            viewHolder.publishTimeView.setVisibility(View.GONE);
        }


        // Example: 3,725,000 ms is 3725 s, giving 5 s, 62 min, then 2 min and 1 h, so the label
        // reads 01:02:05.
        int lengthMs = durationMs;
        int secondsTotal = lengthMs / 1000;
        int secondsRemainder = secondsTotal % 60;
        int minutesTotal = secondsTotal / 60;
        int minutesRemainder = minutesTotal % 60;
        int hoursRemainder = minutesTotal / 60;
        final String durString = String.format(Locale.US, "%02d:%02d:%02d", hoursRemainder, minutesRemainder, secondsRemainder);

        // Anything under one second formats to all zeros, so the play label is shown instead of
        // 00:00:00.
        if (hoursRemainder == 0 && minutesRemainder == 0 && secondsRemainder == 0)
        {
            AppUtils.setMainPageText(mainPage, R.string.play, viewHolder.lengthView);
        }
        else
        {
            viewHolder.lengthView.setText(durString);
        }

        // History rows never get the playing highlight, even for the current song.
        if (playing && !inHistory)
        {

            AppUtils.setMainPageTextColor(mainPage, R.color.blue, viewHolder.lengthView);

            viewHolder.playLayout.setBackground(mainPage.getResources().getDrawable(R.drawable.bg_total_rounded_blue_slim_outline));
            // The status label replaces the duration: playing and prepared reads now playing,
            // prepared but stopped reads paused, and not prepared reads loading.
            if (mainPage.isPlaying() && mainPage.isPrepared())
            {
                viewHolder.lengthView.setText(R.string.now_playing);
            }
            else
            {
                if (mainPage.isPrepared())
                {
                    viewHolder.lengthView.setText(R.string.now_paused);
                }
                else
                {
                    viewHolder.lengthView.setText(R.string.now_loading);
                }
            }
        }
        else
        {
            viewHolder.lengthView.setTextColor(ThemeManager.getHeaderTextColor(mainPage));
            if (ThemeManager.isDarkTheme())
            {
                viewHolder.playLayout.setBackground(mainPage.getResources().getDrawable(R.drawable.bg_white_total_rounded_slim_outline));
            }
            else
            {
                viewHolder.playLayout.setBackground(mainPage.getResources().getDrawable(R.drawable.bg_black_total_rounded_slim_outline));
            }
        }

        viewHolder.shareIcon.setColorFilter(ThemeManager.getHeaderTextColor(mainPage));

        // Sharing needs both a guid and a show title, since the link carries the guid and the
        // subject carries the title.
        if (!guid.isEmpty() && !showTitle.isEmpty())
        {
            viewHolder.shareIcon.setVisibility(View.VISIBLE);
            viewHolder.shareIcon.setOnClickListener((v) -> {
                try
                {
                    // The guid is URL-encoded as UTF-8 so that characters such as spaces or
                    // ampersands cannot break the query string.
                    String urlStr = "https://www.audioshare.example/podcast/" + showId + "?guid=" + URLEncoder.encode(guid, "utf-8");

                    String msg = mainPage.getResources().getString(R.string.share_msg_0) + mainPage.getResources().getString(R.string.share_msg_1);
                    String msg2 = mainPage.getResources().getString(R.string.share_msg_2);

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, msg + showTitle + " - " + title + msg2);
                    intent.putExtra(Intent.EXTRA_TEXT, urlStr);

                    // From API 22 the chooser takes an IntentSender, so ShareBroadcastReceiver
                    // gets a broadcast when the user picks a share target.
                    if (Build.VERSION.SDK_INT >= 22)
                    {
                        final int SHARE_REQUEST_CODE = 0;
                        Intent receiverIntent = new Intent(mainPage, ShareBroadcastReceiver.class);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(mainPage, SHARE_REQUEST_CODE, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

                        Intent shareIntent = Intent.createChooser(intent, null, pendingIntent.getIntentSender());
                        mainPage.startActivity(shareIntent);
                    }
                    else
                    {
                        Intent shareIntent = Intent.createChooser(intent, null);
                        mainPage.startActivity(shareIntent);
                    }
                }
                catch (Exception e)
                { /* swallow */ }
            });
        }
        else
        {
            viewHolder.shareIcon.setVisibility(View.GONE);
        }

        // Both comment handlers open the comments screen with the current JSON; they differ only
        // in the last flag they pass.
        viewHolder.commentLayout.setOnClickListener(v -> {
            if (canComment)
                mainPage.openEpisodeComments(this.toJson(), false, true);
        });

        viewHolder.commentCountView.setOnClickListener(v -> {
            if (canComment)
                mainPage.openEpisodeComments(this.toJson(), false, false);
        });

        // The like-list dialog opens only when a like count is known, and any failure is reported
        // instead of thrown.
        viewHolder.likeCountLayout.setOnClickListener((v) -> {
            if (likeCount >= 0)
            {
                try
                {
                    ReactionListDialog reactionListDialog = new ReactionListDialog(mainPage, commentPostId);
                    reactionListDialog.show();
                    trackEvent("OpenEpisodeLikeList");
                }
                catch (Exception e)
                {
                    ErrorReporter.getInstance().report(e);
                }
            }
        });

        // The detail link is hidden on the podcast page screen and whenever comments are off.
        if (canComment && !(mainPage.fragmentController.getCurrentFragment() instanceof PodcastPageFragment))
        {
            viewHolder.detailView.setVisibility(View.VISIBLE);
            viewHolder.detailView.setOnClickListener(
                    v -> mainPage.openEpisodeComments(this.toJson(), false, false)
            );
        }
        else
        {
            viewHolder.detailView.setVisibility(View.GONE);
        }

        // Without a comment post id the whole reaction area is hidden, and the comment layout
        // keeps its space through INVISIBLE.
        if (!commentPostId.isEmpty())
        {
            if (canComment)
                viewHolder.commentLayout.setVisibility(View.VISIBLE);
            else
                viewHolder.commentLayout.setVisibility(View.GONE);
            if (likeCount >= 0)
            {
                viewHolder.likeLayout.setVisibility(View.VISIBLE);
                viewHolder.likeIconAlt.setVisibility(View.VISIBLE);
                viewHolder.likeCountView.setVisibility(View.VISIBLE);
                // The liked flag is stored in the view tag because the click listener reads that
                // tag, not the field, to choose between like and unlike.
                viewHolder.likeLayout.setTag(liked);
                viewHolder.likeLabel.setVisibility(View.VISIBLE);
                if (liked)
                    viewHolder.likeIcon.setImageDrawable(mainPage.getResources().getDrawable(R.drawable.ic_post_liked));
                else
                {
                    viewHolder.likeIcon.setImageDrawable(mainPage.getResources().getDrawable(R.drawable.ic_post_like));
                    AppUtils.setMainPageText(mainPage, R.string.feed_action_like, viewHolder.likeLabel);
                }
                viewHolder.likeCountView.setTextColor(ThemeManager.getSubtitleColor(mainPage));
                viewHolder.likeCountView.setText(likeCount + "");
                // The count and icon change at once through like or unlike, and the request is
                // sent afterwards; its callback receives the view.
                viewHolder.likeLayout.setOnClickListener(v -> {
                    boolean isLiked = (boolean) v.getTag();
                    if (isLiked)
                    {
                        String url = ApiClient.getUnreactUrl(mainPage, commentPostId);
                        unlike();
                        ApiClient.get(url, new LikeCallback(EpisodeItem.this, mainPage, v));
                    }
                    else
                    {
                        like();
                        ApiClient.get(ApiClient.getLikeUrl(mainPage, commentPostId), new PostLikeCallback(EpisodeItem.this, mainPage, v));
                    }
                });
            }
            else
            {
                viewHolder.likeLayout.setVisibility(View.GONE);
                viewHolder.likeIconAlt.setVisibility(View.GONE);
                viewHolder.likeCountView.setVisibility(View.GONE);
            }

            viewHolder.commentCountView.setVisibility(View.VISIBLE);
            viewHolder.commentCountView.setTextColor(ThemeManager.getSubtitleColor(mainPage));
            // A negative count leaves whatever text the view already had.
            if (commentCount >= 0)
            {
                viewHolder.commentCountView.setText(String.format(mainPage.getResources().getString(R.string.feed_comment_count_plural), commentCount));
            }
        }
        else
        {
            viewHolder.commentLayout.setVisibility(View.INVISIBLE);
            viewHolder.likeIconAlt.setVisibility(View.GONE);
            viewHolder.commentCountView.setVisibility(View.GONE);
            viewHolder.likeLayout.setVisibility(View.GONE);
            viewHolder.likeCountView.setVisibility(View.GONE);
        }


        // fromMb or downloading rows match the saved table on episode and show id; the others
        // match on episode id alone.
        boolean isSaved = false;
        if (!downloading && !fromMb)
        {
            if (mainPage.dbHelper.database.isOpen())
            {
                Cursor cursor = mainPage.dbHelper.database.rawQuery("SELECT * FROM tableSavedEpisode WHERE EPISODE_ID=?",
                        new String[]{episodeId});
                isSaved = cursor.getCount() > 0;
                cursor.close();
            }
        }
        else
        {
            if (mainPage.dbHelper.database.isOpen())
            {
                Cursor cursor = mainPage.dbHelper.database.rawQuery("SELECT * FROM tableSavedEpisode WHERE EPISODE_ID=? AND EPISODE_SHOW_ID=?",
                        new String[]{episodeId, showId});
                isSaved = cursor.getCount() > 0;
                cursor.close();
            }
        }

        if (!isSaved)
        {
            viewHolder.saveIcon.setImageResource(R.drawable.ic_song_heart_hollow);
            AppUtils.setMainPageText(mainPage, R.string.favorite, viewHolder.saveLabel);
            // The save layout tag holds the saved state, and onFavoriteClick and onDownloadClick
            // read it.
            viewHolder.saveLayout.setTag(false);
        }
        else
        {
            viewHolder.saveIcon.setImageResource(R.drawable.ic_song_heart);
            AppUtils.setMainPageText(mainPage, R.string.favorited, viewHolder.saveLabel);
            viewHolder.saveLayout.setTag(true);
        }
        viewHolder.saveLayout.setOnClickListener(this::onFavoriteClick);

        viewHolder.saveIcon.setColorFilter(ThemeManager.getHeaderTextColor(mainPage));
        viewHolder.saveLabel.setTextColor(ThemeManager.getHeaderTextColor(mainPage));
        viewHolder.likeLabel.setTextColor(ThemeManager.getHeaderTextColor(mainPage));
        viewHolder.commentLabel.setTextColor(ThemeManager.getHeaderTextColor(mainPage));

        viewHolder.downloadIcon.setColorFilter(ThemeManager.getHeaderTextColor(mainPage));
        viewHolder.likeIcon.setColorFilter(ThemeManager.getHeaderTextColor(mainPage));
        viewHolder.commentIcon.setColorFilter(ThemeManager.getHeaderTextColor(mainPage));

        viewHolder.coverImage.setVisibility(View.VISIBLE);

        ImageLoader.loadCroppedImage(mainPage, imageUrl, viewHolder.coverImage, 4, mainPage.getResources().getColor(R.color.transparent), 0, 11);

        // The cover opens the podcast page only in these contexts; in favorites it does so only
        // outside the podcast page screen, and elsewhere it is made unclickable.
        if (downloading || clickable || inSearch || inHistory || inDownloadHistory || (fromFavorites && !(mainPage.fragmentController.getCurrentFragment() instanceof PodcastPageFragment)))
        {
            viewHolder.coverImage.setOnClickListener(this::onPodcastClick);
        }
        else
        {
            viewHolder.coverImage.setOnClickListener(null);
            viewHolder.coverImage.setClickable(false);
        }


        if (playing && !inHistory)
        {
            viewHolder.playIcon.setImageResource(R.drawable.ic_indicator_play);
            viewHolder.playIcon.setColorFilter(null);
        }
        else
        {
            viewHolder.playIcon.setImageResource(R.drawable.ic_item_play);
            viewHolder.playIcon.setColorFilter(ThemeManager.getHeaderTextColor(mainPage));
        }

        // The download button appears only when downloads are enabled and the row is not shown
        // from favorites.
        if (downloadEnabled && !fromFavorites)
        {
            viewHolder.downloadLayout.setVisibility(View.VISIBLE);

            if (!downloadStarted && !isDownloadingNow)
            {
                viewHolder.downloadProgressView.setVisibility(View.GONE);
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);

                // A download icon means no local copy was found, checked through source and then
                // both database tables; otherwise the trash icon offers deletion, and the tag
                // records which one is shown.
                if (source.isEmpty() && !mainPage.dbHelper.isSavedEpisodeDownloaded(showId, episodeId) && !mainPage.dbHelper.isDownloadedEpisode(showId, episodeId))
                {
                    viewHolder.downloadIcon.setImageResource(R.drawable.ic_download_slim);
                    viewHolder.downloadLayout.setTag(true);
                }
                else
                {
                    viewHolder.downloadIcon.setImageResource(R.drawable.ic_trash_slim);
                    viewHolder.downloadLayout.setTag(false);
                }
            }
            else
            {
                // During a download the icon stays INVISIBLE, so its space is kept, and the ring
                // shows the shared progress only for the episode actually being fetched; a queued
                // row shows 0.
                viewHolder.downloadIcon.setVisibility(View.INVISIBLE);
                viewHolder.downloadProgressView.setVisibility(View.VISIBLE);
                if (isDownloadingNow)
                {
                    viewHolder.downloadProgressView.setProgress(mainPage.downloadProgress);
                }
                else
                {
                    viewHolder.downloadProgressView.setProgress(0);
                }
            }
            viewHolder.downloadLayout.setOnClickListener(this::onDownloadClick);
        }
        else
        {
            viewHolder.downloadLayout.setVisibility(View.GONE);
        }

        // The literal text "null" is treated as no description, along with null and empty.
        if (description == null || description.isEmpty() || description.equals("null"))
        {
            viewHolder.descriptionView.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.descriptionView.setVisibility(View.VISIBLE);

            // FROM_HTML_MODE_COMPACT exists only from API 24; older devices use the one-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                viewHolder.descriptionView.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT));
            else
                viewHolder.descriptionView.setText(Html.fromHtml(description));


            if (ThemeManager.isDarkTheme())
                AppUtils.setMainPageTextColor(mainPage, R.color.divider_gray80, viewHolder.descriptionView);
            else
                AppUtils.setMainPageTextColor(mainPage, R.color.black50, viewHolder.descriptionView);


            // Outside the comments screen the description is capped at two lines; on that screen
            // the line count is set by a runnable posted to run after layout.
            if (!(mainPage.fragmentController.getCurrentFragment() instanceof EpisodeCommentsFragment))
            {
                viewHolder.descriptionView.setMaxLines(2);
            }
            else
            {
                viewHolder.descriptionView.post(new DescriptionLinesRunnable(this));
            }
        }

        if (ThemeManager.isDarkTheme())
        {
            AppUtils.setMainPageViewBackground(mainPage, R.color.white3, viewHolder.rootView);
            viewHolder.divider.setBackgroundColor(ThemeManager.getBackgroundColor(mainPage));
        }
        else
        {
            AppUtils.setMainPageViewBackground(mainPage, R.color.white, viewHolder.rootView);
            AppUtils.setMainPageViewBackground(mainPage, R.color.darker_white, viewHolder.divider);
        }

        // A row can hide its divider by setting showDivider before the list binds it.
        if (!showDivider)
        {
            viewHolder.divider.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public int getViewType()
    {
        // podcast episode item view type
        return 72;
    }

    /**
     * Start background download and manage the download queue.
     */
    public void startDownload()
    {
        // Only one episode downloads at a time; a second request joins mainPage.downloadQueue and
        // returns, and processQueue starts it later.
        if (mainPage.episodeDownloading)
        {
            mainPage.downloadQueue.add(this);
            return;
        }

        // The slot is claimed before the request is sent, so a tap that arrives in between is
        // queued instead of starting a second download.
        mainPage.episodeDownloading = true;
        mainPage.downloadingUrl = playbackUrl;
        mainPage.downloadProgress = 0;

        ApiClient.get(downloadUrl, new Callback()
        {
            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                Handler handler = MyApplication.mainHandler;

                // contentLength is -1 when the server sends no length, which the progress formula
                // below treats as zero percent.
                long totalLength = response.body().contentLength();
                BufferedSource bodySource = response.body().source();

                long totalRead = 0;
                int readCount;

                // From Android R onward the app-specific external files folder is used instead of
                // the external storage root.
                File externalDir = Environment.getExternalStorageDirectory();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                {
                    externalDir = mainPage.getExternalFilesDir("");
                }

                File podcastDir = new File(externalDir.getAbsolutePath() + "/SoundShelf/Podcast/");
                if (!podcastDir.exists())
                {
                    podcastDir.mkdirs();
                }

                // Example: title "Hello World! Ep. 7" loses its spaces and punctuation to become
                // "HelloWorldEp7"; longer results are cut to 15 characters.
                StringBuilder sb = new StringBuilder(title.replaceAll("[^a-zA-Z0-9_-]", ""));
                if (sb.length() >= 15)
                {
                    sb = new StringBuilder(sb.substring(0, 15));
                }

                StringBuilder localFile = new StringBuilder();
                // With episodeId "e42" the file becomes e42HelloWorldEp7.mp3, so the id keeps
                // names apart when titles share a prefix.
                localFile.append(episodeId).append(sb.toString()).append(".mp3");

                File localFileObj = new File(podcastDir, localFile.toString());
                // The resolved path must stay inside the podcast folder; an episodeId holding a
                // path part such as "../" is refused, the body is closed and the failure path
                // runs.
                if (!localFileObj.getCanonicalPath().startsWith(podcastDir.getCanonicalPath() + File.separator))
                {
                    bodySource.close();
                    onFailure(call, new IOException("Invalid episode file name"));
                    return;
                }
                BufferedSink fileSink = Okio.buffer(Okio.sink(localFileObj));
                Buffer buffer = fileSink.buffer();

                try
                {
                    // Up to 8192 bytes are read into the sink's own buffer each pass, and
                    // emitCompleteSegments writes only the full segments, leaving the rest for the
                    // final flush.
                    while ((readCount = (int) bodySource.read(buffer, 8192)) != -1)
                    {
                        fileSink.emitCompleteSegments();
                        totalRead += readCount;
                        // Example: 500,000 of 2,000,000 bytes gives 25; the product is done in
                        // long, so large files do not overflow before the division.
                        downloadProgress = totalLength > 0 ? (int) (totalRead * 100 / totalLength) : 0;
                        mainPage.downloadProgress = downloadProgress;
                        // The posted task reads downloadProgress when it runs and sends the
                        // refresh event only when that value is a multiple of 8, which limits list
                        // redraws.
                        handler.post(() -> {
                            if (downloadProgress % 8 == 0)
                            {
                                AppUtils.postColorEvent(5, EventBus.getDefault());
                            }
                        });
                    }
                }
                catch (IOException e)
                {
                    onFailure(call, e);
                    fileSink.close();
                    bodySource.close();
                    return;
                }

                // The flush writes the bytes still buffered; without it the tail of the file would
                // be lost.
                fileSink.flush();
                fileSink.close();
                bodySource.close();
                source = localFileObj.getAbsolutePath();

                // The new path goes into the saved-episode table, by episode and show id for
                // fromMb items and by episode id alone for others.
                if (fromMb)
                {
                    mainPage.dbHelper.updateSavedEpisodeSource(episodeId, showId, source);
                }
                else
                {
                    if (mainPage.dbHelper.database.isOpen())
                    {
                        ContentValues values = new ContentValues();
                        values.put("EPISODE_SOURCE", source);
                        mainPage.dbHelper.database.update("tableSavedEpisode", values, "EPISODE_ID=?", new String[]{episodeId});
                    }
                }

                // History tables are updated only when this row came from a history list.
                if (inHistory || inDownloadHistory)
                {
                    if (fromMb)
                    {
                        mainPage.dbHelper.updateHistoryEpisodeSource(episodeId, showId, source);
                    }
                    else
                    {
                        if (mainPage.dbHelper.database.isOpen())
                        {
                            ContentValues values = new ContentValues();
                            values.put("EPISODE_SOURCE", source);
                            mainPage.dbHelper.database.update("tableEpisodeHistory", values, "EPISODE_ID=?", new String[]{episodeId});
                        }
                    }
                }
                // The shared slot is released here, before processQueue is posted, so the next
                // startDownload finds it free.
                mainPage.episodeDownloading = false;
                mainPage.downloadProgress = 0;
                mainPage.downloadingUrl = "";
                downloadStarted = false;
                downloadProgress = 0;

                trackEvent("EpisodeFileRequest");
                handler.post(this::processQueue);
            }

            @Override
            public void onFailure(Call call, IOException e)
            {
                // Failure cleanup runs on the main thread and, like success, moves on to the next
                // queued episode.
                MyApplication.mainHandler.post(() -> {
                    downloadStarted = false;
                    mainPage.episodeDownloading = false;
                    mainPage.downloadingUrl = "";
                    AppUtils.postColorEvent(5, EventBus.getDefault());
                    trackEvent("DownloadEpisodeFail");
                    processQueue();
                });
            }

            // Runs on the main thread after a download succeeds or fails. It removes the finished
            // episode from the queue by episodeId and then starts the new head. The first download
            // never entered the queue, so nothing is removed for it. A queued item stays at the head
            // while it runs and is removed when it ends.
            private void processQueue()
            {
                AppUtils.postColorEvent(5, EventBus.getDefault());
                MainPage mainPage = EpisodeItem.this.mainPage;
                String episodeId = EpisodeItem.this.episodeId;

                if (mainPage.downloadQueue.size() == 0)
                {
                    EventBus.getDefault().post(new BusEvent(9));
                    return;
                }
                try
                {
                    for (EpisodeItem episodeItem : mainPage.downloadQueue)
                    {
                        if (episodeItem.episodeId.equals(episodeId))
                        {
                            mainPage.downloadQueue.remove(episodeItem);
                            break;
                        }
                    }
                    if (mainPage.downloadQueue.size() != 0)
                    {
                        mainPage.downloadQueue.get(0).startDownload();
                    }
                    else
                    {
                        EventBus.getDefault().post(new BusEvent(9));
                    }
                }
                catch (Exception e)
                {
                    MixerBoxUtils.logEvent(mainPage, "DownloadNextEpisodeError", null);
                }
            }
        });


    }

    /**
     * Replace the stored comment count of this episode.
     * @param commentCount new comment count
     */
    public void setCommentCount(int commentCount)
    {
        // The JSON copy is updated too, so the next toJson passes the new count to the comments
        // screen.
        this.commentCount = commentCount;
        try
        {
            episodeJson.put("commentCount", commentCount);
        }
        catch (Exception e)
        {

        }
    }

    @Override
    public JSONObject toJson()
    {
        try
        {
            // Mutates and returns the same episodeJson object, so callers and this item share one
            // instance.
            episodeJson.put("type", "episode");
            episodeJson.put("source", source);

            // The reaction object is written only for a known count, and myReactionMode only when
            // liked.
            if (likeCount >= 0)
            {
                JSONObject reaction = new JSONObject();
                reaction.put("like", likeCount);
                episodeJson.put("reaction", reaction);
            }
            if (liked)
            {
                episodeJson.put("myReactionMode", "like");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return episodeJson;
    }

    public void trackEvent(String event)
    {
        // Builds the common payload for analytics events; a JSON failure is printed and whatever
        // was added so far is still logged.
        JSONObject data = new JSONObject();
        try
        {
            data.put("episode_id", episodeId);
            data.put("podcast_id", showId);
            data.put("redirectFrom", redirectFrom);
            data.put("guid", guid);
            // When an mb id exists it is sent under both the mbId and podcastId keys, next to the
            // show id under podcast_id.
            if (!mbShowId.isEmpty())
            {
                data.put("mbId", mbShowId);
                data.put("podcastId", mbShowId);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        MixerBoxUtils.logEvent(mainPage, event, data);
    }

    public void setFromFavorites(boolean b)
    {
        fromFavorites = b;
    }

    public void setClickable(boolean b)
    {
        clickable = b;
    }

    public void setLikeCount(int likeCount)
    {
        this.likeCount = likeCount;
    }

    /**
     * Goes through like or unlike, so the count and row change with the flag; setLikedFlag below
     * changes only the flag.
     */
    public void setLiked(boolean b)
    {
        if (b)
            like();
        else
            unlike();
    }

    public void setLikedFlag(boolean b)
    {
        this.liked = b;
    }

    public void like()
    {
        // The early return keeps repeat calls from counting twice. Example: likeCount 5 and not
        // liked becomes 6; a second like leaves 6.
        if (liked)
            return;
        liked = true;
        likeCount++;
        if (viewHolder != null)
        {
            // The tag is updated with the icon so the next tap in createView's listener takes the
            // opposite branch.
            viewHolder.likeLayout.setTag(true);
            viewHolder.likeCountView.setText(likeCount + "");
            viewHolder.likeIcon.setImageDrawable(mainPage.getResources().getDrawable(R.drawable.ic_post_liked));
        }
    }

    public void unlike()
    {
        if (!liked)
            return;
        liked = false;
        // Mirrors like: only a liked item drops by one, and the view is touched only when a holder
        // is bound.
        likeCount--;
        if (viewHolder != null)
        {
            viewHolder.likeLayout.setTag(false);
            viewHolder.likeIcon.setImageDrawable(mainPage.getResources().getDrawable(R.drawable.ic_post_like));
            viewHolder.likeCountView.setText(likeCount + "");
        }
    }

    public final void showPermissionDialog()
    {
        // The confirm button leads to requestStoragePermission, and the dialog is not shown once
        // the activity is finishing.
        Dialog dialog = DialogUtils.showConfirmDialog(mainPage, null,
                mainPage.getResources().getString(R.string.export_import_permission_subtitle),
                mainPage.getResources().getString(R.string.dialog_ok),
                mainPage.getResources().getString(R.string.dialog_no),
                this::requestStoragePermission, null);
        if (!mainPage.isFinishing())
            dialog.show();
    }

    public final void hideDownloadProgress()
    {
        // Shows the progress ring at zero, marks the download as started so onDownloadClick
        // ignores new taps, then starts or queues the download.
        viewHolder.downloadIcon.setVisibility(View.INVISIBLE);
        viewHolder.downloadProgressView.setVisibility(View.VISIBLE);
        downloadProgress = 0;
        viewHolder.downloadProgressView.setProgress(downloadProgress);
        downloadStarted = true;
        this.startDownload();
    }

    @Override
    public void onPositionSelected(int position)
    {
        // Only a known count is replaced, and the value given as position becomes the new count.
        if (commentCount >= 0)
        {
            this.commentCount = position;
            try
            {
                episodeJson.put("commentCount", commentCount);
            }
            catch (Exception e)
            {

            }
            viewHolder.commentCountView.setText(String.format(mainPage.getResources().getString(R.string.feed_comment_count_plural), commentCount));
        }
    }

    /**
     * Caches the row's child views once per inflate; createView stores it as the root view's tag
     * so recycled rows skip the lookups.
     */
    public static class EpisodeViewHolder
    {
        public View rootView;
        public TextView titleView;
        public CustomLineSpaceTextView publishTimeView;
        public TextView lengthView;
        public ImageView downloadIcon;
        public ImageView saveIcon;
        public ImageView playIcon;
        public ConstraintLayout saveLayout;
        public ConstraintLayout downloadLayout;
        public ImageView coverImage;
        public DonutProgress downloadProgressView;
        public View divider;
        public ConstraintLayout playLayout;
        public TextView descriptionView;
        public ImageView commentIcon;
        public TextView commentCountView;
        public ConstraintLayout commentLayout;
        public ConstraintLayout likeLayout;
        public ImageView likeIcon;
        public TextView likeCountView;
        public TextView likeLabel;
        public TextView commentLabel;
        public TextView saveLabel;
        public ImageView likeIconAlt;
        public ConstraintLayout likeCountLayout;
        public TextView detailView;
        public ImageView shareIcon;

        public EpisodeViewHolder(final View rootView)
        {
            this.rootView = rootView;
            this.titleView = rootView.findViewById(R.id.podcast_title);
            this.publishTimeView = rootView.findViewById(R.id.publish_time);
            this.lengthView = rootView.findViewById(R.id.audio_length);
            this.downloadIcon = rootView.findViewById(R.id.iv_download);
            this.saveIcon = rootView.findViewById(R.id.iv_save);
            this.playIcon = rootView.findViewById(R.id.iv_play);
            this.saveLayout = rootView.findViewById(R.id.cl_save);
            this.downloadLayout = rootView.findViewById(R.id.cl_download);
            this.coverImage = rootView.findViewById(R.id.iv_cover);
            this.downloadProgressView = rootView.findViewById(R.id.download_progress);
            this.divider = rootView.findViewById(R.id.divider);
            this.descriptionView = rootView.findViewById(R.id.episode_description);
            this.playLayout = rootView.findViewById(R.id.cl_play);
            this.commentLayout = rootView.findViewById(R.id.cl_comment);
            this.likeLayout = rootView.findViewById(R.id.cl_like);
            this.likeIcon = rootView.findViewById(R.id.iv_like);
            this.likeCountView = rootView.findViewById(R.id.tv_like_cnt);
            this.commentCountView = rootView.findViewById(R.id.tv_comment_cnt);
            this.likeLabel = rootView.findViewById(R.id.tv_like);
            this.commentLabel = rootView.findViewById(R.id.tv_comment);
            this.saveLabel = rootView.findViewById(R.id.tv_save);
            this.likeIconAlt = rootView.findViewById(R.id.ic_like);
            this.likeCountLayout = rootView.findViewById(R.id.cl_like_cnt);
            this.detailView = rootView.findViewById(R.id.tv_detail);
            this.shareIcon = rootView.findViewById(R.id.iv_share);
            this.commentIcon = rootView.findViewById(R.id.iv_comment);
        }
    }

    public void incrementCommentCount()
    {
        // Example: 3 becomes 4 and the JSON copy gets the same value; at -1 nothing changes.
        if (commentCount >= 0)
        {
            this.commentCount++;
            try
            {
                episodeJson.put("commentCount", commentCount);
            }
            catch (Exception e)
            {

            }
            viewHolder.commentCountView.setText(String.format(mainPage.getResources().getString(R.string.feed_comment_count_plural), commentCount));
        }
    }

    public void onDownloadClick(View v)
    {
        // Permission comes first; without it only the explanation dialog is shown and nothing else
        // runs.
        if (!PermissionHelper.isStoragePermissionGranted(mainPage, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            showPermissionDialog();
            return;
        }
        // Taps during a running or queued download are ignored.
        if (downloadStarted || isDownloadingNow)
            return;
        // A true tag means no local copy, so the tap downloads; false means the trash icon was
        // shown, so the tap deletes.
        if ((boolean) viewHolder.downloadLayout.getTag())
        {
            // A row already saved, or shown in the downloading list, downloads at once; otherwise
            // the episode is saved first, because a finished download writes its path into the
            // saved-episode table.
            if (downloading || (boolean) viewHolder.saveLayout.getTag())
            {
                hideDownloadProgress();
                return;
            }
            String result = mainPage.dbHelper.saveEpisode(episodeId, title, publisher, null, durationMs, publishedAt, playbackUrl, imageUrl, downloadEnabled, downloadUrl, showId, fromMb, mbShowId, commentPostId) + "";

            // The save result is turned into a string and "-1" counts as failure, which shows a
            // toast and stops before any download starts.
            if (result.equals("-1"))
            {
                ViewUtils.showToast(mainPage, mainPage.getResources().getString(R.string.try_again_later), Toast.LENGTH_LONG);
                return;
            }
            viewHolder.saveIcon.setImageResource(R.drawable.ic_song_heart);
            viewHolder.saveLayout.setTag(true);
            mainPage.onEpisodeFavoriteChanged(true, this);
            if (inSearch)
                trackEvent("FavoriteEpisodeInSearch");
            else
                trackEvent("FavoriteEpisode");
            hideDownloadProgress();
        }
        else
        {
            // The file is deleted only when a path is known, and removeDownload then clears the
            // stored paths either way.
            if (!source.isEmpty())
            {
                File file = new File(source);
                file.delete();
            }
            removeDownload();
        }
    }

    public final void removeDownload()
    {
        // Clears the in-memory path first, so the saved and history tables below receive an empty
        // source.
        source = "";

        // Rows in the downloaded-episode table are kept but marked as deleted by the user, matched
        // on episode id with showId as MB_ID; other episodes instead clear the path in the saved
        // table and, for history rows, the history table.
        if (mainPage.dbHelper.isDownloadedEpisode(showId, episodeId))
        {
            if (mainPage.dbHelper.database.isOpen())
            {
                ContentValues values = new ContentValues();
                values.put("EPISODE_SOURCE", "");
                values.put("USER_DELETE", 1);
                mainPage.dbHelper.database.update("tableDownloadEpisode", values, "EPISODE_ID=? AND MB_ID=?", new String[]{episodeId, showId});
            }
        }
        else
        {
            mainPage.dbHelper.updateSavedEpisodeSource(episodeId, showId, source);

            if (inHistory || inDownloadHistory)
            {
                mainPage.dbHelper.updateHistoryEpisodeSource(episodeId, showId, source);
            }
        }

        viewHolder.downloadIcon.setImageResource(R.drawable.ic_download_slim);
        viewHolder.downloadLayout.setTag(true);
        trackEvent("RemoveEpisode");
        AppUtils.postColorEvent(5, EventBus.getDefault());
    }

    /**
     * Open the podcast page this episode belongs to.
     */
    public void onPodcastClick(View v)
    {
        // The mb id is tried first; with no usable show id the show is looked up from the episode
        // over the network.
        if (!mbShowId.isEmpty())
            mainPage.openPodcastPage(mbShowId, PodcastPageFragment.SourceType.MB_ID, -1, false, redirectFrom);
        else if (showId.isEmpty() || showId.equals("null"))
        {
            ApiClient.get(ApiClient.getShowFromEpisodeUrl(episodeId), new ShowLookupCallback(this, mainPage));
        }
        else
        {
            // A plain id opens the show directly unless the item is fromMb; a fromMb item with a
            // plain id opens the podcast page under the other source type.
            if (!showId.startsWith("http") && !fromMb)
                mainPage.openShow(showId);
            else if (showId.startsWith("http"))
            {
                PodcastPageFragment podcastPageFragment = new PodcastPageFragment();
                podcastPageFragment.podcastId = showId;
                // RSS link: the show id is the feed URL; the page opens on its first tab
                podcastPageFragment.defaultTab = 0;
                podcastPageFragment.redirectFrom = redirectFrom;
                mainPage.showPodcastFragment(podcastPageFragment);
            }
            else
                mainPage.openPodcastPage(showId, PodcastPageFragment.SourceType.ITUNES_ID, -1, false, redirectFrom);


            // The click is logged only in this branch, not for the mb id or lookup routes.
            JSONObject logData = new JSONObject();

            try
            {
                logData.put("podcast_id", showId);
                logData.put("mbId", mbShowId);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            MixerBoxUtils.logEvent(mainPage, "ClickPodcastFromFav", logData);
        }
    }

    public void onFavoriteClick(View v)
    {
        // The tag holds the saved state, as set in createView.
        if ((boolean) v.getTag())
        {
            if (fromMb)
            {
                // fromMb saves are removed by episode and show id, others by episode id alone.
                mainPage.dbHelper.deleteMbSavedEpisode(episodeId, showId);
            }
            else
            {
                mainPage.dbHelper.deleteSavedEpisode(episodeId);
            }
            ViewUtils.showToast(mainPage, mainPage.getResources().getString(R.string.unliked), Toast.LENGTH_LONG);
            viewHolder.saveIcon.setImageResource(R.drawable.ic_song_heart_hollow);
            AppUtils.setMainPageText(mainPage, R.string.favorite, viewHolder.saveLabel);
            viewHolder.saveLayout.setTag(false);
            // Inside the favorites list a refresh event is posted instead of calling
            // onEpisodeFavoriteChanged.
            if (!fromFavorites)
            {
                mainPage.onEpisodeFavoriteChanged(false, this);
            }
            else
            {
                AppUtils.postColorEvent(9, EventBus.getDefault());
            }
            trackEvent("UnfavoriteEpisode");
        }
        else
        {
            // The same save call as onDownloadClick; "-1" means failure, and then only a toast is
            // shown and the icon stays hollow.
            String result = mainPage.dbHelper.saveEpisode(episodeId, title, publisher, null, durationMs, publishedAt, playbackUrl, imageUrl, downloadEnabled, downloadUrl, showId, fromMb, mbShowId, commentPostId) + "";

            if (result.equals("-1"))
                ViewUtils.showToast(mainPage, mainPage.getResources().getString(R.string.try_again_later), Toast.LENGTH_LONG);
            else
            {
                ViewUtils.showToast(mainPage, mainPage.getResources().getString(R.string.following), Toast.LENGTH_LONG);
                viewHolder.saveIcon.setImageResource(R.drawable.ic_song_heart);
                AppUtils.setMainPageText(mainPage, R.string.favorited, viewHolder.saveLabel);
                viewHolder.saveLayout.setTag(true);
                if (!fromFavorites)
                {
                    mainPage.onEpisodeFavoriteChanged(true, this);
                }
                else
                {
                    AppUtils.postColorEvent(9, EventBus.getDefault());
                }

                if (inSearch)
                    trackEvent("FavoriteEpisodeInSearch");
                else
                    trackEvent("FavoriteEpisode");

                MixerBoxUtils.recordPlaylistAction(mainPage, AppConstants.PlaylistAction.SAVE_EPISODE);
            }
        }
    }

    public void requestStoragePermission()
    {
        MainPage mainPage = this.mainPage;
        if (mainPage != null)
        {
            // The download button is stored in PermissionHelper.pendingView before permission is
            // asked.
            View view = viewHolder.downloadLayout;
            if (!PermissionHelper.isStoragePermissionGranted(mainPage, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                PermissionHelper.pendingView = view;
                String[] strArr = new String[2];
                strArr[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
                strArr[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                ActivityCompat.requestPermissions(mainPage, strArr, 6);
            }
        }
    }

    /**
     * Show the free download tooltip on the download button.
     */
    public void showDownloadTooltip()
    {
        Tooltip.Builder builder = new Tooltip.Builder(mainPage);

        // The tooltip closes on a touch inside or outside it without consuming the touch, so the
        // tapped view still gets it.
        builder.anchor(viewHolder.downloadLayout, 0, 0, true)
                .text("Free Download!")
                .arrow(true)
                .overlay(true)
                .styleId(R.style.ToolTipAltStyle)
                .closePolicy(new ClosePolicy.Builder()
                        .inside(true)
                        .outside(true)
                        .consume(false).build());


        // The hidden and shown callbacks each receive this item and are attached before the
        // tooltip is shown to the left of the download button.
        builder.create()
                .doOnHidden(new TooltipDismissHandler(this))
                .doOnShown(new PodcastDownloadHintCallback(this))
                .show(viewHolder.downloadLayout, Tooltip.Gravity.LEFT, false);
    }

    /**
     * Show a tooltip prompting the user to play the episode.
     */
    public void showPlayTooltip()
    {
        Tooltip.Builder builder = new Tooltip.Builder(mainPage);

        // Anchored to the play icon with a vertical offset of 10, using the same closing rules as
        // the download tooltip.
        builder.anchor(viewHolder.playIcon, 0, 10, true)
                .text("Click to play!")
                .arrow(true)
                .overlay(true)
                .styleId(R.style.ToolTipAltStyle)
                .closePolicy(new ClosePolicy.Builder()
                        .inside(true)
                        .outside(true)
                        .consume(false).build());


        // Only a shown callback is attached, and the tooltip appears below the play icon.
        builder.create()
                .doOnShown(new TooltipHintCallback(this))
                .show(viewHolder.playIcon, Tooltip.Gravity.BOTTOM, false);
    }
}
