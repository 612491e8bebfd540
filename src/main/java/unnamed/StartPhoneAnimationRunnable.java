package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Starts the widget tutorial's looping phone: the app screen fades, the widget list slides up
 * with the other widgets, then the bottom panel shows.
 */
public class StartPhoneAnimationRunnable implements Runnable {
    public final WidgetTutorialDialog owner;

    public StartPhoneAnimationRunnable(WidgetTutorialDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        float height = owner.phoneArea.getHeight();
        AnimatorSet widgets = new AnimatorSet();
        widgets.playTogether(
                ObjectAnimator.ofFloat(owner.uiLayer, View.ALPHA, 1f, 0.3f),
                ObjectAnimator.ofFloat(owner.widgetsLayer, View.TRANSLATION_Y, height, 0f),
                ObjectAnimator.ofFloat(owner.otherWidgetsLayer, View.ALPHA, 0f, 1f));
        widgets.setDuration(800);
        owner.widgetsAnimatorSet = widgets;

        AnimatorSet bottom = new AnimatorSet();
        bottom.play(ObjectAnimator.ofFloat(owner.bottomLayer, View.ALPHA, 0f, 1f));
        bottom.setDuration(400);
        owner.bottomAnimatorSet = bottom;

        AnimatorSet phone = new AnimatorSet();
        phone.playSequentially(widgets, bottom);
        phone.setStartDelay(600);
        phone.addListener(owner.new RepeatAnimatorListener());
        owner.phoneAnimatorSet = phone;
        phone.start();
    }
}
