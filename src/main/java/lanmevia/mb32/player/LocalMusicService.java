/*
 * Runs an ExoPlayer instance inside a bound Android service, passes its events and control
 * requests to a client as Message objects over the messenger field, and gathers listening
 * statistics for podcast episodes. Binding calls initPlayer, which builds the player, registers
 * this service as its listener and starts a one-second handler ticker. The returned PlayerBinder
 * then drives playback through the static helpers and startPlayback. The ticker and the player
 * callbacks share currentSong, playlist and the one-element tracking arrays, and the ticker fires
 * analytics events and membership-promotion messages at set listening marks. Unbinding or
 * destruction stops the ticker and releases the player.
 */
package lanmevia.mb32.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.widget.Toast;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.ErrorReporter;
import unnamed.MembershipPromoteConfig;
import unnamed.ServiceCallbacks;
import unnamed.Preferences;
import app.draritra.vlive.utils.ViewUtils;

/**
 * Implementing Player.EventListener lets the player report loading, error, state and track changes
 * straight to this service, which turns each of them into client messages.
 */
public class LocalMusicService extends Service implements Player.EventListener {
    /**
     * Null until initPlayer runs, and null again after onUnbind or onDestroy release it; stop,
     * seekTo2 and the first line of skipNext call it directly, so they need a bound service.
     */
    public SimpleExoPlayer player = null;
    /**
     * Outgoing channel to the client; nothing in this class assigns it, so every sendMessage call
     * does nothing until outside code sets it.
     */
    public Messenger messenger = null;
    /**
     * Last state seen by onPlayerStateChanged, kept so the next callback can tell a BUFFERING to
     * READY transition from READY to READY; starts at STATE_IDLE.
     */
    public int playbackState = Player.STATE_IDLE;
    /**
     * Item at the player's current window, set by onTracksChanged and playAt from playlist, or
     * null when that lookup throws.
     */
    public SongItem currentSong;
    /**
     * Assumed to be in the same order as the player's windows, since a window index from
     * getCurrentWindowIndex is used directly as an index into this list.
     */
    public ArrayList<SongItem> playlist = null;

    /**
     * These three one-element arrays track the item the ticker last saw: its name, the ticks
     * counted while it played, and the item itself; the ticker resets them when the name changes,
     * and skipNext clears them after logging a podcast total.
     */
    public final String[] lastSongName = new String[]{""};
    public final int[] listenedSeconds = new int[]{0};
    public final SongItem[] lastPlayedSong = new SongItem[1];
    /**
     * Tally value at which the promotion image is shown, read from preferences with -1 meaning not
     * configured; because the tally never drops below zero, -1 also keeps the show step from ever
     * matching.
     */
    public int membershipPromoteThreshold = -1;
    /**
     * Kept so initPlayer, onUnbind and onDestroy can cancel the ticker's pending callbacks.
     */
    private Handler tickerHandler = null;

    public static void playService(LocalMusicService service) {
        service.play();
    }

    /**
     * Pauses when playing and plays when ready; when the player is neither, a non-notification
     * caller gets a try-again toast and an early return with no update message, while a
     * notification caller asks the client to start playback through MSG_PLAYER_REQUEST_PLAY.
     */
    public static void togglePlayback(LocalMusicService service, boolean fromNoti) {
        boolean isPlayerReady = service.isPlayerReady();
        //fromNoti要重新點播
        if (service.player != null && service.player.isPlaying()) {
            service.player.setPlayWhenReady(false);
            service.sendMessage(AppConstants.MessageType.MSG_PLAYER_UPDATE_SONG_FRAGMENT.ordinal(), null);
        } else if (isPlayerReady) {
            service.play();
        } else {
            if (!fromNoti) {
                ViewUtils.showToast(service, service.getResources().getString(R.string.try_again_later), Toast.LENGTH_SHORT);
                return;
            } else {
                service.sendMessage(AppConstants.MessageType.MSG_PLAYER_REQUEST_PLAY.ordinal(), null);
            }
        }
        service.sendMessage(AppConstants.MessageType.MSG_PLAYER_UPDATE_SONG_FRAGMENT.ordinal(), null);
    }

    /**
     * Resets the promotion image, passes the player itself as the message object so the client can
     * bind its controller view, then seeks to the given window and position converted to
     * milliseconds (sec 90 becomes 90000) and starts playback.
     */
    public static void seekTo(LocalMusicService service, int index, int sec) {
        service.sendMessage(AppConstants.MessageType.MSG_PLAYER_PODCAST_MEMBERSHIP_PROMOTE_IMAGE_RESET.ordinal(), null);
        service.sendMessage(AppConstants.MessageType.MSG_PLAYER_BIND_CONTROLLER_VIEW.ordinal(), service.player);
        service.player.seekTo(index, sec * 1000);
        service.startPlayback();
    }

    /**
     * A null player counts as not ready.
     */
    public final boolean isPlayerReady() {
        return player != null && player.getPlaybackState() == Player.STATE_READY;
    }

    /**
     * Rounds the speed to one decimal with US symbols so the separator is always a dot that
     * parseFloat accepts; 1.75 formats as "1.8" under DecimalFormat's default half-even rounding
     * and returns 1.8f, and any exception, including a null player, yields 1.0f.
     */
    public final float getPlaybackSpeed() {
        try {
            return Float.parseFloat(new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US)).format(player.getPlaybackParameters().speed));
        } catch (Exception e) {
            return 1.0f;
        }
    }

    public final void initPlayer() {
        DefaultLoadControl loadControl = new DefaultLoadControl();
        loadControl.shouldStartPlayback(1, 1f, false, C.TIME_UNSET);

        // Each call builds a new player with the default load control, listens to it with this
        // service, and loops the whole playlist.
        player = new SimpleExoPlayer.Builder(this)
                .setLoadControl(loadControl)
                .build();
        player.addListener(this);
        player.setRepeatMode(Player.REPEAT_MODE_ALL);

        // Read here and again at the first tick of each item, so a changed preference applies from
        // the next item on.
        membershipPromoteThreshold = Preferences.getInt(this, "playerPodcastMembershipPromoteThreshold", -1);

        // Cancelling the old loop before posting a new one keeps exactly one ticker chain alive;
        // without it, each rebind would add another chain and the tally would grow faster than
        // once per second.
        if (tickerHandler != null) {
            tickerHandler.removeCallbacksAndMessages(null);
        }
        // A Handler built without a looper uses the calling thread's looper, the same thread the
        // player was just built on, so ticks and player callbacks do not run concurrently.
        Handler handler = new Handler();
        tickerHandler = handler;
        // Runs once per second while playing to report progress and listening statistics
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (player != null && player.isPlaying()) {
                    // Whole seconds, truncated: a position of 61500 ms gives 61.
                    int sec = (int) player.getCurrentPosition() / 1000;
                    sendMessage(AppConstants.MessageType.MSG_REMOTE_PLAYER_UPDATE_TIME.ordinal(), sec);

                    try {
                        // A null current item maps to the empty name, so a switch to no item also
                        // counts as a change.
                        String name = currentSong != null ? currentSong.name : "";
                        // A name change means the previous item's tally is final, so a podcast
                        // total is logged before the reset; the change tick sets the tally to 0,
                        // so an item seen on five ticks reports listenSec 4.
                        if (!name.equals(lastSongName[0])) {
                            //song has changed
                            if (lastPlayedSong[0] != null && lastPlayedSong[0].source == AppConstants.MusicSource.MUSIC_SOURCE_PODCAST.ordinal()) {
                                JSONObject data = new JSONObject();
                                try {
                                    data.put("episodeName", lastPlayedSong[0].name);
                                    data.put("podcastId", lastPlayedSong[0].sourceUrl);
                                    data.put("isFromMb", lastPlayedSong[0].hidden);
                                    data.put("podcastName", lastPlayedSong[0].coverArt);
                                    data.put("redirectFrom", lastPlayedSong[0].license);
                                    data.put("mbId", lastPlayedSong[0].extraText);
                                    data.put("episodeId", lastPlayedSong[0].tag);
                                    data.put("guid", lastPlayedSong[0].subtitle);
                                    data.put("speed", getPlaybackSpeed());
                                    data.put("listenSec", listenedSeconds[0]);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                MixerBoxUtils.logEvent(LocalMusicService.this, "EpisodeListeningTotalSecs", data);
                            }
                            lastSongName[0] = name;
                            listenedSeconds[0] = 0;
                            lastPlayedSong[0] = currentSong;
                        } else {
                            listenedSeconds[0] += 1;
                        }
                    } catch (Exception e) {
                        ErrorReporter.getInstance().report(e);
                    }


                    //播客定制會員廣告
                    if (listenedSeconds[0] == 0) {
                        // On the first tick of an item, if a threshold is set and a promotion
                        // value exists for its extraText, the client is told to preload that image
                        // so it is ready when the show step fires.
                        membershipPromoteThreshold = Preferences.getInt(LocalMusicService.this, "playerPodcastMembershipPromoteThreshold", -1);

                        if (currentSong != null && membershipPromoteThreshold != -1
                                && !MembershipPromoteConfig.getPromoteValue(LocalMusicService.this, currentSong.extraText).isEmpty()) {
                            String promValue = MembershipPromoteConfig.getPromoteValue(LocalMusicService.this, currentSong.extraText);
                            //preload
                            sendMessage(AppConstants.MessageType.MSG_PLAYER_PODCAST_MEMBERSHIP_PROMOTE_IMAGE_PRELOAD.ordinal(), promValue);
                        }
                    }

                    // With a threshold of 120 this matches on the tick where the tally reaches
                    // 120; the client then gets the list extraText, coverArt, note2, and only when
                    // note2 and the promotion value are both non-empty.
                    if (listenedSeconds[0] == membershipPromoteThreshold) {
                        if (currentSong != null && !currentSong.note2.isEmpty()) {
                            String promValue = MembershipPromoteConfig.getPromoteValue(LocalMusicService.this, currentSong.extraText);
                            if (!promValue.isEmpty()) {
                                List<String> data = new ArrayList<>();
                                data.add(currentSong.extraText);
                                data.add(currentSong.coverArt);
                                data.add(currentSong.note2);

                                sendMessage(AppConstants.MessageType.MSG_PLAYER_PODCAST_MEMBERSHIP_PROMOTE_IMAGE_SHOW.ordinal(), data);
                            }
                        }
                    }

                    // When the tally reaches 30, a podcast item logs its metadata, duration in
                    // seconds, speed and music-stream volume, then shows the follow hint tagged
                    // "30s"; any other item only sends MSG_PLAYER_SEND_LISTENING through the
                    // messenger.
                    if (listenedSeconds[0] == 30) {
                        if (currentSong != null && currentSong.source == AppConstants.MusicSource.MUSIC_SOURCE_PODCAST.ordinal()) {
                            JSONObject data = new JSONObject();
                            try {
                                data.put("episodeName", currentSong.name);
                                data.put("podcastId", currentSong.sourceUrl);
                                data.put("isFromMb", currentSong.hidden);
                                int duration = (int) player.getDuration() / 1000;
                                data.put("episodeDuration", duration);
                                data.put("podcastName", currentSong.coverArt);
                                data.put("redirectFrom", currentSong.license);
                                data.put("mbId", currentSong.extraText);
                                data.put("episodeId", currentSong.tag);
                                data.put("guid", currentSong.subtitle);
                                data.put("speed", getPlaybackSpeed());

                                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                if (audioManager == null) {
                                    return;
                                }
                                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                data.put("volume", volume);

                                // Sets firstpodcastlisten at most once: the stored flag stops
                                // later episodes from adding it, and it is only added when
                                // firstinstallversion equals the constant compared here.
                                boolean isfirst = (Preferences.getInt(LocalMusicService.this, "firstinstallversion", -1) == 1417);
                                if (isfirst && !Preferences.getBoolean(LocalMusicService.this, "firstlistenepisode", false)) {
                                    data.put("firstpodcastlisten", true);
                                    Preferences.putBoolean(LocalMusicService.this, "firstlistenepisode", true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            MixerBoxUtils.logEvent(LocalMusicService.this, "EpisodeListening30secs", data);
                            showFollowPodcastHint(currentSong, "30s");
                        } else {
                            Message message = Message.obtain(null, AppConstants.MessageType.MSG_PLAYER_SEND_LISTENING.ordinal());
                            try {
                                messenger.send(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (listenedSeconds[0] == 600) {
                        if (currentSong != null && currentSong.source == AppConstants.MusicSource.MUSIC_SOURCE_PODCAST.ordinal()) {
                            sendMessage(AppConstants.MessageType.MSG_SHOW_EPISODE_IAA.ordinal(), currentSong.extraText);
                        }
                    } else if (player.getDuration() > 0 && currentSong != null && currentSong.source == AppConstants.MusicSource.MUSIC_SOURCE_PODCAST.ordinal()) {
                        // For a 3600000 ms episode, oneThirdSec is 1200 and end is 3600, so logs
                        // fire at 1200 s and 2400 s and the last-second hint at 3600 s.
                        int oneThirdSec = (int) player.getDuration() / 3000;
                        int end = (int) player.getDuration() / 1000;
                        if (sec == oneThirdSec || sec == oneThirdSec * 2) {
                            JSONObject data = new JSONObject();
                            try {
                                data.put("episodeName", currentSong.name);
                                data.put("podcastId", currentSong.sourceUrl);
                                data.put("isFromMb", currentSong.hidden);
                                int duration = (int) player.getDuration() / 1000;
                                data.put("episodeDuration", duration);
                                data.put("podcastName", currentSong.coverArt);
                                data.put("redirectFrom", currentSong.license);
                                data.put("episodeId", currentSong.tag);
                                data.put("guid", currentSong.subtitle);
                                data.put("speed", getPlaybackSpeed());
                                if (sec == oneThirdSec) {
                                    data.put("ratio", 0.33);
                                } else {
                                    data.put("ratio", 0.67);
                                }

                                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                if (audioManager == null) {
                                    return;
                                }
                                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                data.put("volume", volume);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            MixerBoxUtils.logEvent(LocalMusicService.this, "EpisodeListening", data);

                            // Only the first-third mark shows the follow hint; the two-thirds mark
                            // is logged only.
                            if (sec == oneThirdSec) {
                                showFollowPodcastHint(currentSong, "1/3");
                            }
                        } else if (sec == end) {
                            showFollowPodcastHint(currentSong, "lastSec");
                        }
                    }
                }

                // Posting again at the end puts each run one second after the previous one
                // finished, keeping a single chain that removeCallbacksAndMessages(null) breaks.
                handler.postDelayed(this, 1000);
            }
        }, 0);
    }


    /**
     * setPlayWhenReady(true) starts at once when ready, or as soon as buffering finishes, and the
     * three messages then refresh the client's local player, song fragment and notification.
     */
    public final void startPlayback() {
        player.setPlayWhenReady(true);
        sendMessage(AppConstants.MessageType.MSG_PLAYER_UPDATE_LOCAL_PLAYER.ordinal(), null);
        sendMessage(AppConstants.MessageType.MSG_PLAYER_UPDATE_SONG_FRAGMENT.ordinal(), null);
        sendMessage(AppConstants.MessageType.MSG_PLAYER_UPDATE_NOTIFICATION.ordinal(), null);
    }

    /**
     * Does nothing when there is no player or it is already playing; when it is not ready, the
     * client is asked to start playback instead of the player.
     */
    public final void play() {
        if (player != null && !player.isPlaying()) {
            if (player.getPlaybackState() == Player.STATE_READY) {
                startPlayback();
                sendMessage(AppConstants.MessageType.MSG_PLAYER_UPDATE_SONG_FRAGMENT.ordinal(), null);
            } else {
                sendMessage(AppConstants.MessageType.MSG_PLAYER_REQUEST_PLAY.ordinal(), null);
            }
        }
    }


    /**
     * Handed to clients by onBind; each method acts on the enclosing service's player and fields,
     * and the service field gives clients the service itself.
     */
    public class PlayerBinder extends ServiceCallbacks {
        public final LocalMusicService service = LocalMusicService.this;

        @Override
        public void togglePlayPause() {
            togglePlayback(LocalMusicService.this, false);
        }

        @Override
        public void stop() {
            // Pauses without releasing the player or resetting its position.
            player.setPlayWhenReady(false);
            sendMessage(AppConstants.MessageType.MSG_PLAYER_UPDATE_SONG_FRAGMENT.ordinal(), null);
        }

        @Override
        public void skipNext() {
            // Pauses, reports the position in whole seconds through MSG_PLAYER_CLOSE_LOCAL_PLAYER,
            // marks preparation as not done and refreshes the song fragment; it does not move to
            // another window itself.
            player.setPlayWhenReady(false);

            try {
                int sec = -1;
                if (player != null) {
                    sec = (int) (player.getCurrentPosition() / 1000L);
                }
                sendMessage(AppConstants.MessageType.MSG_PLAYER_CLOSE_LOCAL_PLAYER.ordinal(), sec);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sendMessage(AppConstants.MessageType.MSG_PLAYER_PREPARE_DONE.ordinal(), false);
            sendMessage(AppConstants.MessageType.MSG_PLAYER_UPDATE_SONG_FRAGMENT.ordinal(), null);
            // For a podcast the ticker was tracking, logs the final tally and clears the tracking
            // state, so the next tick treats whatever plays next as a new item and does not log
            // this one a second time.
            if (lastPlayedSong[0] != null && lastPlayedSong[0].source == AppConstants.MusicSource.MUSIC_SOURCE_PODCAST.ordinal()) {
                JSONObject data = new JSONObject();
                try {
                    data.put("episodeName", lastPlayedSong[0].name);
                    data.put("podcastId", lastPlayedSong[0].sourceUrl);
                    data.put("isFromMb", lastPlayedSong[0].hidden);
                    data.put("podcastName", lastPlayedSong[0].coverArt);
                    data.put("redirectFrom", lastPlayedSong[0].license);
                    data.put("mbId", lastPlayedSong[0].extraText);
                    data.put("episodeId", lastPlayedSong[0].tag);
                    data.put("guid", lastPlayedSong[0].subtitle);
                    data.put("speed", getPlaybackSpeed());
                    data.put("listenSec", listenedSeconds[0]);
                    //清空
                    lastSongName[0] = "";
                    listenedSeconds[0] = 0;
                    lastPlayedSong[0] = null;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MixerBoxUtils.logEvent(LocalMusicService.this, "EpisodeListeningTotalSecs", data);
            }
        }

        @Override
        public void pause() {
            if (player != null) {
                player.setPlayWhenReady(false);
            }
            sendMessage(AppConstants.MessageType.MSG_PLAYER_UPDATE_SONG_FRAGMENT.ordinal(), null);
        }

        @Override
        public void resume() {
            playService(LocalMusicService.this);
        }

        @Override
        public void seekTo2(int sec) {
            // Player.seekTo(long) takes a position in milliseconds within the current window, so
            // the value is used as milliseconds; playback resumes and the client refreshes only if
            // the player is already ready.
            player.seekTo(sec);
            if (isPlayerReady()) {
                startPlayback();
                sendMessage(AppConstants.MessageType.MSG_PLAYER_UPDATE_SONG_FRAGMENT.ordinal(), null);
                sendMessage(AppConstants.MessageType.MSG_PLAYER_UPDATE_NOTIFICATION.ordinal(), null);
            }
        }

        @Override
        public boolean isPlaying() {
            return player == null ? false : player.isPlaying();
        }

        @Override
        public void setShuffleRepeat(boolean shuffleMode, boolean repeatMode) {
            if (player == null) {
                return;
            }
            // True loops the current item; false loops the whole playlist, the same mode
            // initPlayer sets.
            if (repeatMode) {
                player.setRepeatMode(Player.REPEAT_MODE_ONE);
            } else {
                player.setRepeatMode(Player.REPEAT_MODE_ALL);
            }
        }

        /**
         * Sets currentSong before seeking so the ticker and hints see the new item at once; an
         * index out of range or a null playlist leaves it null, and the seek still runs.
         */
        public void playAt(int index, int sec) {
            try {
                currentSong = playlist.get(index);
            } catch (Exception e) {
                currentSong = null;
            }
            LocalMusicService.seekTo(LocalMusicService.this, index, sec);
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind builds a new player and restarts the ticker. onUnbind releases the player
        // and stops the ticker.
        initPlayer();
        return new PlayerBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Stopping the ticker first means no pending tick runs against a released player; setting
        // the field to null lets the null checks elsewhere treat the player as gone.
        if (tickerHandler != null) {
            tickerHandler.removeCallbacksAndMessages(null);
        }
        if (player != null) {
            player.release();
            player = null;
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // Repeats the onUnbind cleanup; the null checks make it harmless when onUnbind has already
        // run.
        if (tickerHandler != null) {
            tickerHandler.removeCallbacksAndMessages(null);
        }
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    /**
     * Takes a Message from the pool with the given code, and sets obj only when one is given; a
     * failed send, such as a RemoteException when the client is gone, is printed and dropped, so
     * callers never see it.
     */
    public final void sendMessage(int what, Object o) {
        if (messenger == null) {
            return;
        }
        Message message = Message.obtain(null, what);
        if (o != null) {
            message.obj = o;
        }

        try {
            messenger.send(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs the item's metadata with a promptTime tag ("30s", "1/3", "lastSec" or "changeShow")
     * and sends it to the client; any exception, a null song included, is swallowed and the hint
     * is skipped.
     */
    public final void showFollowPodcastHint(SongItem song, String time) {
        JSONObject data = new JSONObject();
        try {
            data.put("promptTime", time);
            data.put("podcastId", song.sourceUrl);
            data.put("title", song.coverArt);
            data.put("imageUrl", song.thumbnail);
            data.put("publisher", song.genre);
            data.put("mbPodcastId", song.extraText);
            data.put("redirectFrom", song.license);
            data.put("postId", song.note);
            data.put("guId", song.subtitle);
            data.put("episodeId", song.tag);
            data.put("episodeName", song.name);

            sendMessage(AppConstants.MessageType.MSG_SHOW_FOLLOW_PODCAST_HINT.ordinal(), data);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Passes the loading flag to the client as a Boolean message object.
        if (isLoading) {
            sendMessage(AppConstants.MessageType.MSG_LOCAL_PLAYER_LOADING.ordinal(), true);
        } else {
            sendMessage(AppConstants.MessageType.MSG_LOCAL_PLAYER_LOADING.ordinal(), false);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException exoPlaybackException) {
        ViewUtils.showToast(this, getResources().getString(R.string.try_again_later), Toast.LENGTH_LONG);
        JSONObject data = new JSONObject();
        try {
            data.put("error_type", exoPlaybackException.type);
            data.put("error_msg", exoPlaybackException.getMessage());
            SongItem song = playlist.get(player.getCurrentWindowIndex());
            data.put("source", song.ytId);
            data.put("name", song.name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MixerBoxUtils.logEvent(this, "ExoPlayerError", data);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        // Only a BUFFERING to READY transition counts as preparation done; READY to READY,
        // reported when only playWhenReady changes, just refreshes the UI, and playbackState is
        // updated last so each call compares with the previous state.
        if (playbackState == Player.STATE_BUFFERING && state == Player.STATE_READY) {
            sendMessage(AppConstants.MessageType.MSG_PLAYER_PREPARE_DONE.ordinal(), true);
            sendMessage(AppConstants.MessageType.MSG_PLAYER_UPDATE_SONG_FRAGMENT.ordinal(), null);
            sendMessage(AppConstants.MessageType.MSG_PLAYER_UPDATE_NOTIFICATION.ordinal(), null);
        } else if (playbackState == Player.STATE_READY && state == Player.STATE_READY) {
            sendMessage(AppConstants.MessageType.MSG_PLAYER_UPDATE_SONG_FRAGMENT.ordinal(), null);
            sendMessage(AppConstants.MessageType.MSG_PLAYER_UPDATE_NOTIFICATION.ordinal(), null);
        }

        // Reports the play-when-ready intent rather than actual playback, so it reads true while
        // buffering.
        if (playWhenReady) {
            sendMessage(AppConstants.MessageType.MSG_REMOTE_PLAYER_UPDATE_STATE.ordinal(), true);
        } else {
            sendMessage(AppConstants.MessageType.MSG_REMOTE_PLAYER_UPDATE_STATE.ordinal(), false);
        }
        playbackState = state;


    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Treats a track change as a window change: currentSong is resolved by window index, and
        // when a podcast item gives way to one with a different extraText, the follow hint tagged
        // "changeShow" is shown for the previous item.
        try {
            SongItem previousSong = currentSong;
            currentSong = playlist.get(player.getCurrentWindowIndex());
            if (previousSong != null && !previousSong.extraText.equals(currentSong.extraText) && previousSong.source == AppConstants.MusicSource.MUSIC_SOURCE_PODCAST.ordinal()) {
                showFollowPodcastHint(previousSong, "changeShow");
            }
            sendMessage(AppConstants.MessageType.MSG_LOCAL_PLAYER_HAS_CHANGED_SONG.ordinal(), player.getCurrentWindowIndex());
        } catch (Exception e) {
            // On any failure the current item is cleared and reported, and the three refresh
            // messages below are still sent.
            currentSong = null;
            ErrorReporter.getInstance().report(e);
        }
        sendMessage(AppConstants.MessageType.MSG_PLAYER_UPDATE_LOCAL_PLAYER.ordinal(), null);
        sendMessage(AppConstants.MessageType.MSG_PLAYER_UPDATE_SONG_FRAGMENT.ordinal(), null);
        sendMessage(AppConstants.MessageType.MSG_PLAYER_UPDATE_NOTIFICATION.ordinal(), null);
    }
}
