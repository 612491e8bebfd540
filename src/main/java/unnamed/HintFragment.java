package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * A page with an animated hint over it (HintAnimationListener hides hintView when its animation
 * ends); with tvHintEnabled the play-on-TV hint dialog follows.
 */
public class HintFragment extends Fragment {
    public View hintView;
    public boolean tvHintEnabled;
}
