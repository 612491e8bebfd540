package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Starts the widget tutorial's looping hand: the hand moves up to the home screen and its dot
 * flashes as if it pressed there.
 */
public class StartHandAnimationRunnable implements Runnable {
    public final WidgetTutorialDialog owner;

    public StartHandAnimationRunnable(WidgetTutorialDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        float lift = owner.handLayer.getHeight() / 4f;
        ObjectAnimator move = ObjectAnimator.ofFloat(owner.handLayer, View.TRANSLATION_Y, 0f, -lift, -lift, 0f);
        ObjectAnimator press = ObjectAnimator.ofFloat(owner.handDot, View.ALPHA, 0f, 0f, 1f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(move, press);
        set.setDuration(1600);
        set.addListener(owner.new RepeatAnimatorListener());
        owner.handAnimatorSet = set;
        set.start();
    }
}
