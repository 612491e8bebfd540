package unnamed;

import android.view.animation.Animation;

import lanmevia.mb32.info.PopInfoView;

/**
 * When the show animation of a PopInfoView starts, marks the card layer as visible (dismiss
 * clears the flag again).
 */
public class ShowAnimationListener implements Animation.AnimationListener {
    public final PopInfoView view;

    public ShowAnimationListener(PopInfoView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.visible = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
