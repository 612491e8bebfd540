package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32k.R;

/**
 * The player shown over the lock screen while the screen is off and the setting "turnonlockscreen"
 * is on: clock, song title, play/pause, and the area (playerContainer) where the window player is
 * placed. A URL the player asks to open is offered as a hint; tapping it (PlaybackClickListener)
 * removes this view and opens the URL, or keeps it in the service until the device is unlocked.
 */
public class LockScreenView {
    public final Context context;
    public boolean isShowing = false;

    /** Screen bounds of the player area; the window player is moved there. */
    public Rect playerContainer = new Rect();

    public View rootView;
    public View playerArea;
    public TextView timeText;
    public TextView titleText;
    public ImageView playButton;
    public View redirectHint;
    public TextView redirectText;
    public String redirectUrl;

    public final Runnable hideRedirectHintRunnable = new Runnable() {
        @Override
        public void run() {
            if (redirectHint != null) {
                redirectHint.setVisibility(View.GONE);
            }
        }
    };

    public LockScreenView(Context context) {
        this.context = context;
        initViews();
    }

    public final void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_lock_screen, null);
        timeText = rootView.findViewById(R.id.lock_screen_time);
        titleText = rootView.findViewById(R.id.lock_screen_title);
        playButton = rootView.findViewById(R.id.lock_screen_play);
        playerArea = rootView.findViewById(R.id.lock_screen_player_container);
        redirectHint = rootView.findViewById(R.id.lock_screen_redirect_hint);
        redirectText = rootView.findViewById(R.id.lock_screen_redirect_text);
        redirectHint.setVisibility(View.GONE);
        playButton.setOnClickListener(new PlayClickListener2(this));
        redirectHint.setOnClickListener(new PlaybackClickListener(this));
        playerArea.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> updatePlayerContainer());
        updateClock();
    }

    /**
     * Adds the view to the window manager, over the lock screen. anchor is unused: the view
     * always covers the whole screen.
     */
    public void addToWindow(View anchor) {
        if (isShowing) return;
        addViews();
    }

    public final void addViews() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        try {
            windowManager.addView(rootView, params);
            isShowing = true;
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
    }

    public final void removeViews() {
        if (!isShowing) return;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        try {
            windowManager.removeView(rootView);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
        isShowing = false;
    }

    /** Shows or hides the added view without removing it. */
    public void setShown(boolean shown) {
        rootView.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (shown) updateClock();
    }

    /**
     * systemLocked is true while the system keyguard is still on; once it is off the lock screen
     * player is no longer needed and is removed.
     */
    public void onScreenOn(boolean systemLocked) {
        updateClock();
        updatePlayerContainer();
        if (!systemLocked) {
            removeViews();
        }
    }

    public void updatePlayState(boolean isPlaying, String title) {
        titleText.setText(title);
        playButton.setImageResource(isPlaying ? R.drawable.ic_new_player_round_pause : R.drawable.ic_new_player_round_play);
    }

    public final void updateClock() {
        timeText.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()));
    }

    public final void updatePlayerContainer() {
        int[] location = new int[2];
        playerArea.getLocationOnScreen(location);
        playerContainer = new Rect(location[0], location[1],
                location[0] + playerArea.getWidth(), location[1] + playerArea.getHeight());
    }
}
