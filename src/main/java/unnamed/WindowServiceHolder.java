package unnamed;

import android.view.View;

import com.skydoves.balloon.OnBalloonInitializedListener;

import lanmevia.mb32.player.WindowMusicService;

/**
 * Listens for the alarm-clock hint balloon of the window player (AlarmClockOnboardingTask): once
 * it is built, "showalarmclockonboarding" is set, so the hint shows only once.
 */
public class WindowServiceHolder implements OnBalloonInitializedListener {
    public final WindowMusicService service;

    public WindowServiceHolder(WindowMusicService service) {
        this.service = service;
    }

    @Override
    public void onBalloonInitialized(View contentView) {
        Preferences.putBoolean(service, "showalarmclockonboarding", true);
    }
}
