package unnamed;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.info.PopInfoView;

/**
 * When the dismiss animation ends, hides the PopInfoView, clears it and its visible flag, and starts
 * at most one queued task (with none, the main page's guide is no longer showing).
 */
public class PopInfoDismissListener implements Animation.AnimationListener
{
    public final PopInfoView view;

    public PopInfoDismissListener(PopInfoView view)
    {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation arg0) {

    }

    @Override
    public void onAnimationRepeat(Animation arg0) {

    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        // GONE right away, so the view stops drawing and takes no space before its children are
        // removed.
        view.setVisibility(View.GONE);
        view.visible = false;
        // Posting defers the cleanup until after this animation callback returns. The handler
        // binds to the current thread's looper.
        Handler delay = new Handler();
        delay.post(new Runnable() {
            @Override
            public void run() {
                view.removeAllViews();
                view.currentView = null;
                // Only one task runs per dismissal; the others wait for later dismissals.
                // view.context must be a MainPage.
                if (view.pendingTasks.size() > 0)
                {
                    Runnable r = view.pendingTasks.pop();
                    ((MainPage) view.context).runOnUiThread(r);
                } else {
                    ((MainPage) view.context).guideShowing = false;
                }
            }
        });
    }
}
