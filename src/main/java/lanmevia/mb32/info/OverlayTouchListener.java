/*
 * Touch handler on the dim overlay. It acts on finger press rather than lift, so a touch anywhere
 * outside the card closes it at once. It hides the overlay, removes the overlay's listener, hides
 * the got-it label and starts the hide animation, but it leaves currentView set and does not run
 * onDismiss.
 */
package lanmevia.mb32.info;

import android.view.MotionEvent;
import android.view.View;

import lanmevia.mb32k.R;

public class OverlayTouchListener implements View.OnTouchListener {

    public final OnboardingTask task;
    public final View overlay;

    public OverlayTouchListener(OnboardingTask task, View overlay) {
        this.task = task;
        this.overlay = overlay;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN)
        {
            return true;
        }

        //Alpha view does not need this anymore
        if (overlay != null)
        {
            overlay.setVisibility(View.GONE);
            overlay.setOnTouchListener(null);
        }

        if (task.infoView.currentView != null)
        {
            View gotItButton = task.infoView.currentView.findViewById(R.id.tv_onboarding_gotit);

            if (gotItButton != null) gotItButton.setVisibility(View.GONE);
        }

        task.infoView.hideCurrentView();

        return true;
    }
}
