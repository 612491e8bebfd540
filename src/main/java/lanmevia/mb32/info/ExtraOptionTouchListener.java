/*
 * Touch handler on the extra option label. On finger lift it unhooks its own and the overlay's
 * listeners, hides the overlay and the got-it label, and starts the hide animation. It then clears
 * currentView and runs the task's onDismiss callback.
 */
package lanmevia.mb32.info;

import android.view.MotionEvent;
import android.view.View;

import lanmevia.mb32k.R;

public class ExtraOptionTouchListener implements View.OnTouchListener {

    public final OnboardingTask task;
    public final View overlay;

    public ExtraOptionTouchListener(OnboardingTask task, View overlay) {
        this.task = task;
        this.overlay = overlay;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        if (motionEvent.getAction() != MotionEvent.ACTION_UP)
        {
            return true;
        }

        view.setOnTouchListener(null);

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
        // Cleared after the hide animation has started on the old view, because showOnboarding
        // treats a null currentView as nothing being shown and runs the next card at once.
        task.infoView.currentView = null;

        // This is the onExtraTap passed to showOnboarding, and this is the only listener that runs
        // it.
        task.onDismiss.run();

        return true;
    }
}
