/*
 * Abstract hook that computes how long a transition runs from its scene root and its start and end
 * values.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.transition.Transition;

public abstract class TransitionDurationProvider {

   public abstract long getTransitionDuration(ViewGroup sceneRoot, Transition transition,
                                              TransitionValues startValues, TransitionValues endValues);
}
