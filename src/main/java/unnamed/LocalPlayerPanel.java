/*
 * Drives MainPage's local-player panel by wiring its views, the ExoPlayer control view and the
 * comment field to the player service binder held in service. Small pieces of state live in view
 * tags rather than fields: the minimized flag, comment-open flag, repeat flag and current speed
 * are read back from adjustButton, commentButton, repeatButton and speedButton. Each change of
 * visibility or size ends with MainPage.updateLocalPlayerLayout so the page can lay itself out
 * again. The service may be null at any time, and every method that uses it checks for null first.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.ui.PlayerControlView;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;

public class LocalPlayerPanel {
    public Context context;
    public View rootView;
    /**
     * Null until assigned from outside this class; the constructor never sets it.
     */
    public MixerBoxMusicPlayerService.PlayerBinder service = null;

    public ImageView adjustButton; // view for minimalize/maximalize local player
    public TextView loadingView;
    public TextView titleView;
    public ImageView repeatButton;
    public ImageView sleepTimerButton;
    public TextView speedButton;
    public ImageView promoteImage;
    /**
     * Tells toggleMinimized whether the promo image belongs in the maximized view;
     * hidePromoteImage resets it to false.
     */
    public boolean sponsorShown = false;

    public View commentField;
    public ImageView commentButton;
    public PlayerControlView controlView;

    public LocalPlayerPanel(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        adjustButton = (ImageView) this.rootView.findViewById(R.id.btn_adjust_local_player);

        controlView = this.rootView.findViewById(R.id.player_control_view);
        titleView = this.rootView.findViewById(R.id.tv_local_player_title);
        loadingView = this.rootView.findViewById(R.id.tv_loading);
        repeatButton = controlView.findViewById(R.id.iv_repeat);
        sleepTimerButton = controlView.findViewById(R.id.iv_sleeptimer);
        speedButton = controlView.findViewById(R.id.tv_speed);
        promoteImage = this.rootView.findViewById(R.id.player_promote_image_view);

        this.rootView.setVisibility(View.GONE);

        commentField = this.rootView.findViewById(R.id.player_comment_field);
        commentButton = this.rootView.findViewById(R.id.iv_comment);

        // The context must be a MainPage, or this cast throws ClassCastException and the panel is
        // never built.
        MainPage mp = (MainPage) this.context;
        mp.updateLocalPlayerLayout();

        // The tags must be set before the first click, because toggleMinimized casts them to
        // boolean. For adjustButton, true means minimized; for commentButton, true means the
        // comment field is open.
        adjustButton.setTag(false);
        commentButton.setTag(false);

        commentField.setVisibility(View.GONE);
        TextView send = commentField.findViewById(R.id.iv_post);
        TextView timestampTagTv = commentField.findViewById(R.id.timestamp_tag_tv);
        EditText editText = commentField.findViewById(R.id.tv_comment);
        ProgressBar progressBar = commentField.findViewById(app.draritra.R.id.progress_bar);
        CheckBox checkBox = commentField.findViewById(R.id.send_timestamp_tag);
        TextView timestampTagClText = commentField.findViewById(R.id.tv_tag);
        LinearLayout timestampTagCl = commentField.findViewById(R.id.ll_cl_timestamp_tag);
        timestampTagCl.setOnClickListener(new TimestampRowClickListener(this, checkBox));
        checkBox.setOnCheckedChangeListener(new ElapsedTimeToggleListener(this, timestampTagTv, timestampTagClText));
        send.setOnClickListener(new SendCommentClickListener(this, progressBar, send, timestampTagTv, checkBox, editText));

        // Sizes the promo image to the full display width and half that height, so a
        // 1080-pixel-wide display gives 1080×540.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int displayWidth = metrics.widthPixels;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(displayWidth, displayWidth / 2);
        promoteImage.setLayoutParams(params);

        View closeButton = this.rootView.findViewById(R.id.btn_close_local_player);
        // Closes the service player when there is one; the panel hides either way. Closed during
        // an episode, the player offers to follow its podcast.
        closeButton.setOnClickListener(v -> {
            if (service != null) {
                SongItem song = service.getCurrentSong();
                service.stop();
                if (song != null && song.source == AppConstants.MusicSource.MUSIC_SOURCE_PODCAST.ordinal()) {
                    // The posted task runs after this click handler returns, so the podcast dialog
                    // appears after hidePanel has already run below.
                    rootView.post(new ShowPlayerDialogTask((MainPage) context, song));
                }
            }
            hidePanel();
        });

        this.rootView.setOnClickListener(view -> {
            toggleMinimized();
        });

        //repeat
        if (service != null) {
            // In the constructor service is still null, so this branch sets repeat off; the tag
            // must exist before onRepeatClick reads it.
            setRepeatMode(service.isInRepeatMode());
        } else {
            setRepeatMode(false);
        }
        repeatButton.setOnClickListener(this::onRepeatClick);

        setSleepTimerIcon(isSleepTimerSet());
        sleepTimerButton.setOnClickListener(view -> {
            // If a timer is already set, or the context is not an Activity, this posts the integer
            // event 101 on the default EventBus instead of opening the timer dialog.
            if (this.isSleepTimerSet() || !(this.context instanceof Activity)) {
                AppUtils.postIntEvent(101, EventBus.getDefault());
            } else {
                DialogUtils.showSleepTimerDialog((Activity) this.context);
            }
        });
        // The tag holds the current speed as a Float, and each click steps
        // 1.0→1.2→1.5→1.8→2.0→1.0. Exact float comparison works only because the tag is only ever
        // set to these same literals. The label changes even when setPlaybackSpeed has no player
        // to apply it to.
        speedButton.setTag(1.0f);
        speedButton.setOnClickListener(view -> {
            float tagf = (float) speedButton.getTag();
            if (tagf == 1f) {
                speedButton.setText("1.2x");
                speedButton.setTag(1.2f);
                setPlaybackSpeed(1.2f);
            } else if (tagf == 1.2f) {
                speedButton.setText("1.5x");
                speedButton.setTag(1.5f);
                setPlaybackSpeed(1.5f);
            } else if (tagf == 1.5f) {
                speedButton.setText("1.8x");
                speedButton.setTag(1.8f);
                setPlaybackSpeed(1.8f);
            } else if (tagf == 1.8f) {
                speedButton.setText("2.0x");
                speedButton.setTag(2.0f);
                setPlaybackSpeed(2.0f);
            } else if (tagf == 2.0f) {
                speedButton.setText("1.0x");
                speedButton.setTag(1.0f);
                setPlaybackSpeed(1.0f);
            }
        });

        commentButton.setOnClickListener(new TimestampTagClickListener(this));
    }


    /**
     * Switches between maximized and minimized according to adjustButton's tag. Maximizing shows
     * the controls, refreshes them through updateControls and restores the promo image if a
     * sponsor is shown. Minimizing hides both and also closes an open comment field, so that field
     * is never left open while minimized.
     */
    public final void toggleMinimized() {
        if ((boolean) adjustButton.getTag()) {
            // should maximize
            if (sponsorShown && promoteImage.getVisibility() != View.VISIBLE) {
                promoteImage.setVisibility(View.VISIBLE);
            }
            controlView.show();
            updateControls();

            ImageLoader.loadImageNoPlaceholder(context, R.drawable.ic_minimize_local_player, adjustButton, AppConstants.ImageType.IMAGE_TYPE_OTHERS.ordinal());
            adjustButton.setTag(false);
        } else {
            if (sponsorShown && promoteImage.getVisibility() != View.GONE) {
                promoteImage.setVisibility(View.GONE);
            }
            controlView.hide();
            if ((boolean) commentButton.getTag()) {
                commentField.setVisibility(View.GONE);
                commentButton.setTag(false);
            }
            ImageLoader.loadImageNoPlaceholder(context, R.drawable.ic_maximize_local_player, adjustButton, AppConstants.ImageType.IMAGE_TYPE_OTHERS.ordinal());
            adjustButton.setTag(true);
        }
        MainPage mp = (MainPage) this.context;
        mp.updateLocalPlayerLayout();
    }


    /**
     * Adapts the controls to the current song. With no song, source stays -1, so it is treated
     * like a non-radio source: next, previous and shuffle are visible and commenting is off. Radio
     * hides those controls and forces repeat off. Commenting is enabled only for a podcast with a
     * non-empty note and subtitle.
     */
    public final void updateControls() {
        try {
            if (service != null) {
                int source = -1;
                String note = "";
                String subTitle = "";
                SongItem si = service.getCurrentSong();
                if (si != null) {
                    source = service.getCurrentSong().source;
                    note = service.getCurrentSong().note;
                    subTitle = service.getCurrentSong().subtitle;
                }
                if (source == AppConstants.MusicSource.MUSIC_SOURCE_RADIO.ordinal()) {
                    setRepeatMode(false);
                    controlView.setShowShuffleButton(false);
                    controlView.findViewById(R.id.exo_next).setVisibility(View.GONE);
                    controlView.findViewById(R.id.exo_prev).setVisibility(View.GONE);
                } else {
                    if (service.isInRepeatMode()) {
                        setRepeatMode(true);
                    } else {
                        setRepeatMode(false);
                    }
                    controlView.setShowShuffleButton(true);
                    controlView.findViewById(R.id.exo_next).setVisibility(View.VISIBLE);
                    controlView.findViewById(R.id.exo_prev).setVisibility(View.VISIBLE);
                }
                if (source == AppConstants.MusicSource.MUSIC_SOURCE_PODCAST.ordinal() && !note.isEmpty() && !subTitle.isEmpty()) {
                    commentButton.setEnabled(true);
                    commentButton.setImageResource(R.drawable.ic_comment);
                } else {
                    commentButton.setEnabled(false);
                    commentButton.setImageResource(R.drawable.ic_comment_off);
                }
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
    }

    /**
     * FLAG_NO_CREATE makes this a lookup that creates nothing: it is non-null only if a broadcast
     * with action "SleepService" and request code 0 is already pending.
     */
    public final boolean isSleepTimerSet() {
        Intent intent = new Intent("SleepService");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent != null;
    }

    /**
     * Ignored while radio is playing. Otherwise it flips the repeat tag and icon, then sends the
     * service shuffle off together with the new repeat state, so every toggle also turns shuffle
     * off.
     */
    public void onRepeatClick(View view) {
        if (service != null && service.getCurrentSong() != null
            && service.getCurrentSong().source == AppConstants.MusicSource.MUSIC_SOURCE_RADIO.ordinal()) return;
        if ((boolean) repeatButton.getTag()) {// turn off
            setRepeatMode(false);
        } else {
            setRepeatMode(true);
        }
        if (service != null) {
            service.setShuffleRepeatState(false, (boolean) repeatButton.getTag());
        }
    }

    /**
     * The dialog is shown only if the Activity is not finishing, but the click event is logged
     * either way, with id filled in as both mbId and podcastId. Any exception, including a failed
     * Activity cast, is reported and not rethrown.
     */
    public void showSponsorDialog(String subscriptionUrl, String id, String podcastName, View adTemplate) {
        try {
            Dialog dialog = DialogUtils.createWebDialog(context, null, subscriptionUrl, null, context.getResources().getString(R.string.close_page), true, true, false, id, podcastName, "episode");
            if (!((Activity) context).isFinishing()) dialog.show();

            JSONObject mp = new JSONObject();
            mp.put("mbId", id);
            mp.put("podcastId", id);
            mp.put("subscriptionUrl", subscriptionUrl);
            mp.put("podcastName", podcastName);
            mp.put("redirectFrom", "player");
            MixerBoxUtils.logEvent(context, "clickSponsorPodcast", mp);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
    }

    public void hidePromoteImage() {
        if (promoteImage != null) {
            promoteImage.setVisibility(View.GONE);
            sponsorShown = false;
        }
    }

    /**
     * The tag written here is the value onRepeatClick reads back, so the icon and the stored state
     * always change together.
     */
    public void setRepeatMode(boolean value) {
        repeatButton.setTag(value);
        if (value) {
            repeatButton.setImageResource(R.drawable.exo_controls_repeat_one);
        } else {
            repeatButton.setImageResource(R.drawable.exo_controls_repeat_off);
        }
    }

    public void setSleepTimerIcon(boolean on) {
        try {
            if (on) {
                sleepTimerButton.setImageResource(R.drawable.ic_exo_timer_on);
            } else {
                sleepTimerButton.setImageResource(R.drawable.ic_exo_timer_off);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Applies the speed only when the active service is the local binder and its player exists;
     * otherwise nothing happens. PlaybackParameters(speed) leaves the pitch at its default of 1.
     */
    public void setPlaybackSpeed(float speed) {
        MixerBoxMusicPlayerService.PlayerBinder binder = service;
        if (binder != null) {
            if (binder.service.getActiveService() == binder.service.localBinder) {
                if (binder.service.localBinder != null && binder.service.localBinder.service.player != null) {
                    binder.service.localBinder.service.player.setPlaybackParameters(new PlaybackParameters(speed));
                }
            }
        }
    }

    /**
     * Besides hiding the panel, this resets sponsorShown through hidePromoteImage, so a later
     * maximize does not bring back the promo image.
     */
    public void hidePanel() {
        rootView.setVisibility(View.GONE);
        MainPage mp = (MainPage) this.context;
        mp.updateLocalPlayerLayout();

        hidePromoteImage();
    }
}
