package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The widget tutorial's delayed first step, once the dialog shows: its text fades in.
 */
public class TutorialAnimationStarter implements Runnable {
    public final WidgetTutorialDialog owner;

    public TutorialAnimationStarter(WidgetTutorialDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AnimatorSet intro = new AnimatorSet();
        intro.play(ObjectAnimator.ofFloat(owner.tutorialTextView, View.ALPHA, 0f, 1f));
        intro.setDuration(500);
        owner.introAnimatorSet = intro;
        intro.start();
    }
}
