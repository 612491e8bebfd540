/*
 * Renames the transition names of a list of views: each view's current name is looked up in a map
 * and replaced by the mapped value.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.Map;

public class TransitionNameApplier implements Runnable {
    public final Map<String, String> transitionNames;
    public final ArrayList<View> views;

    public TransitionNameApplier(TransitionHost host, ArrayList<View> views, Map<String, String> transitionNames) {
        this.views = views;
        this.transitionNames = transitionNames;
    }

    @Override
    public void run() {
        // The size is read once, so the list must not change while this runs.
        int sz = views.size();
        for (int i = 0; i < sz; i++) {
            View view = (View)views.get(i);
            String name = ViewUtils2.getTransitionName(view);
            // A name with no entry in the map yields null, which then becomes the view's
            // transition name.
            String dst = (String)transitionNames.get(name);
            view.setTransitionName(dst);
        }
    }
}
