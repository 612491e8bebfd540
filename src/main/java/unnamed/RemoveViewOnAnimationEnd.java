package unnamed;

import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

public class RemoveViewOnAnimationEnd implements Animation.AnimationListener {

    public final WindowManager windowManager;

    public final View view;

    public RemoveViewOnAnimationEnd(WindowManager windowManager, View view) {
        this.windowManager = windowManager;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (windowManager != null && view != null) {
            // The tag must be a Boolean that stays true while the view is attached. Clearing it
            // first stops a repeated end callback from removing the view twice.
            if ((boolean) view.getTag()) {
                view.setTag(false);
                windowManager.removeView(view);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
