/*
 * Touch handler on the onboarding card. It waits for the finger lift, then hides the dim overlay
 * and the got-it label, and starts the card's hide animation. Every event returns true, so the
 * card consumes the whole gesture.
 */
package lanmevia.mb32.info;

import android.view.MotionEvent;
import android.view.View;

import lanmevia.mb32k.R;

public class DismissOnTouchListener implements View.OnTouchListener {

    public final OnboardingTask task;
    public final View overlay;

    public DismissOnTouchListener(OnboardingTask task, View overlay) {
        this.task = task;
        this.overlay = overlay;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() != MotionEvent.ACTION_UP)
        {
            return true;
        }

        //Alpha view does not need this anymore
        if (overlay != null)
        {
            overlay.setVisibility(View.GONE);
        }

        if (task.infoView.currentView != null)
        {
            View gotItButton = task.infoView.currentView.findViewById(R.id.tv_onboarding_gotit);
            if (gotItButton != null) gotItButton.setVisibility(View.GONE);

            // Detached from the card so a later touch on the hiding card does nothing.
            task.infoView.currentView.setOnTouchListener(null);
        }

        task.infoView.hideCurrentView();

        return true;
    }
}
