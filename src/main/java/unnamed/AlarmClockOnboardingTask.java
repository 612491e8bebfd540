package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

import app.draritra.R;

import com.skydoves.balloon.Balloon;

import lanmevia.mb32.player.WindowMusicService;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.ArrowPositionRules;

/**
 * Shows a hint balloon anchored to the service's alarm button, unless the guard below returns
 * first.
 */
public class AlarmClockOnboardingTask implements Runnable {
    public final WindowMusicService service;

    @Override
    public void run() {
        WindowMusicService locService = service;
        // Returns when the alarm button is not on screen, when the "showalarmclockonboarding"
        // setting already reads true, or on API level 25 and lower.
        if (!locService.alarmButton.isShown() || Preferences.getBoolean(locService,"showalarmclockonboarding",false) || Build.VERSION.SDK_INT <= 25) {
            return;
        }

        locService.setTheme(R.style.Theme_AppCompat);
        Balloon.Builder builder = new Balloon.Builder(locService);
        builder.k = AppUtils.applySystemDimension("Resources.getSystem()", 1, 10f);
        builder.a(ArrowOrientation.TOP);
        builder.m = ArrowPositionRules.ALIGN_ANCHOR;
        builder.l = 0.5f;
        builder.e = AppUtils.applySystemDimension("Resources.getSystem()", 1, 5f);
        builder.g = AppUtils.applySystemDimension("Resources.getSystem()", 1, 5f);
        builder.d = AppUtils.applySystemDimension("Resources.getSystem()", 1, 15f);
        builder.f = AppUtils.applySystemDimension("Resources.getSystem()", 1, 15f);
        builder.h = AppUtils.applySystemDimension("Resources.getSystem()", 1, 10f);
        builder.a = AppUtils.applySystemDimension("Resources.getSystem()", 1, Integer.MIN_VALUE);
        builder.c = AppUtils.applySystemDimension("Resources.getSystem()", 1, Integer.MIN_VALUE);
        builder.v = 15.0f;
        // Converts 10 dp to pixels with the system display metrics; at density 3.0 this gives 30
        // px.
        builder.r = TypedValue.applyDimension(1, 10.0f, Resources.getSystem().getDisplayMetrics());
        builder.C = 0.9f;
        builder.q = locService.getResources().getColor(lanmevia.mb32k.R.color.blue);
        builder.t = Color.WHITE;
        builder.s = locService.getResources().getString(lanmevia.mb32k.R.string.click_alarm_clock_hint);
        builder.u = false;
        AnimationType animation = AnimationType.FADE;
        builder.N = animation;
        if (animation == AnimationType.CIRCULAR) {
            builder.V = false;
        }
        builder.F = new WindowServiceHolder(locService);
        builder.H = true;
        Balloon mywindow = new Balloon(builder.Y, builder, null);

        // Show the balloon on the anchor unless it is already showing, destroyed or its activity is finishing
        View anchor = locService.alarmButton;
        if (!mywindow.f && !mywindow.g) {
            Context balloonContext = mywindow.l;
            if (!(balloonContext instanceof Activity && ((Activity) balloonContext).isFinishing())) {
                View contentView = mywindow.d.getContentView();
                // Shows only if the balloon content has no parent yet and the anchor is attached.
                // Posting to the anchor defers the show until the anchor's queued layout work has
                // run.
                if (contentView.getParent() == null && ViewUtils.isAttachedToWindow(anchor)) {
                    anchor.post(new BalloonShowRunnable(mywindow, anchor, mywindow, anchor, 0, 0));
                }
            }
        }
    }

    public AlarmClockOnboardingTask(WindowMusicService service) {
        this.service = service;
    }

}
