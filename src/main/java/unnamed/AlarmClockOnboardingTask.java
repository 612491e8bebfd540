/*
 * Shows a tooltip balloon with the alarm-clock hint text under the alarm button of a
 * WindowMusicService when the task runs. It returns without doing anything unless three things
 * hold: the button is on screen, the "showalarmclockonboarding" preference is false (false is also
 * the default when it is unset), and the device runs API 26 or newer. The balloon is configured
 * field by field on a Balloon.Builder created from the service itself. It is shown only after
 * checks on its popup content and on whether the anchor is attached to a window.
 */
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
import com.skydoves.balloon.BalloonAnimation;
import com.skydoves.balloon.BalloonSizeSpec;

public class AlarmClockOnboardingTask implements Runnable {
    public final WindowMusicService service;

    @Override
    public void run() {
        WindowMusicService locService = service;
        // Any one of these three conditions ends the run before anything is built, and returning
        // here changes no state, so a later run can still show the hint.
        if (!locService.alarmButton.isShown() || Preferences.getBoolean(locService,"showalarmclockonboarding",false) || Build.VERSION.SDK_INT <= 25) {
            return;
        }

        // The theme is set on the service context before the builder and balloon are created from
        // that context, so their views are inflated under Theme_AppCompat.
        locService.setTheme(R.style.Theme_AppCompat);
        Balloon.Builder builder = new Balloon.Builder(locService);
        builder.arrowSize = AnalyticsLogger.applyDimensionRounded("Resources.getSystem()", 1, 10f);
        builder.setArrowOrientation(ArrowOrientation.TOP);
        builder.arrowPositionRules = ArrowPositionRules.ALIGN_ANCHOR;
        // With ALIGN_ANCHOR, a position of 0.5 puts the top arrow at the horizontal middle of the
        // anchor rather than the middle of the balloon.
        builder.arrowPosition = 0.5f;
        builder.paddingTop = AnalyticsLogger.applyDimensionRounded("Resources.getSystem()", 1, 5f);
        builder.paddingBottom = AnalyticsLogger.applyDimensionRounded("Resources.getSystem()", 1, 5f);
        builder.paddingLeft = AnalyticsLogger.applyDimensionRounded("Resources.getSystem()", 1, 15f);
        builder.paddingRight = AnalyticsLogger.applyDimensionRounded("Resources.getSystem()", 1, 15f);
        builder.marginRight = AnalyticsLogger.applyDimensionRounded("Resources.getSystem()", 1, 10f);
        builder.width = BalloonSizeSpec.WRAP;
        builder.height = BalloonSizeSpec.WRAP;
        builder.textSize = 15.0f;
        builder.cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, Resources.getSystem().getDisplayMetrics());
        builder.alpha = 0.9f;
        // The colours come from the service's resources; an alpha of 0.9 leaves the blue
        // background slightly see-through.
        builder.backgroundColor = locService.getResources().getColor(lanmevia.mb32k.R.color.blue);
        builder.textColor = Color.WHITE;
        builder.text = locService.getResources().getString(lanmevia.mb32k.R.string.click_alarm_clock_hint);
        builder.textIsHtml = false;
        BalloonAnimation animation = BalloonAnimation.FADE;
        builder.balloonAnimation = animation;
        if (animation == BalloonAnimation.CIRCULAR) {
            builder.isFocusable = false;
        }
        builder.onBalloonInitializedListener = new WindowServiceHolder(locService);
        builder.dismissWhenClicked = true;
        Balloon mywindow = new Balloon(locService, builder);

        // Show the balloon on the anchor unless it is already showing or its activity is finishing
        View anchor = locService.alarmButton;
        if (!mywindow.isShowing()) {
            Context balloonContext = locService;
            if (!(balloonContext instanceof Activity && ((Activity) balloonContext).isFinishing())) {
                // The root of the balloon's views is its popup window's content.
                View contentView = mywindow.getContentView().getRootView();
                // Shows only if the balloon content has no parent yet and the anchor is attached;
                // the balloon posts the show to the anchor, after its queued layout work.
                if (contentView.getParent() == null && anchor.isAttachedToWindow()) {
                    // Zero offsets place the balloon directly under the anchor, which matches the
                    // arrow set to the TOP orientation; because dismissWhenClicked is set, a tap
                    // closes it.
                    mywindow.showAlignBottom(anchor, 0, 0);
                }
            }
        }
    }

    /**
     * The service's alarmButton anchors the balloon, and its context builds and themes it.
     */
    public AlarmClockOnboardingTask(WindowMusicService service) {
        this.service = service;
    }

}
