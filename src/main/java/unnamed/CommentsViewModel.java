package unnamed;

import java.util.ArrayList;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

/**
 * Activity-scoped state of the news feed and comment pages: the feed rows kept across view rebuilds,
 * the name of the page the user came from (empty when none) and the fragment now on top.
 */
public class CommentsViewModel extends ViewModel {
    public ArrayList<ContainerItem> items = new ArrayList<>();
    public String fragmentName = "";
    public Fragment currentFragment;

    public String getFragmentName() {
        return fragmentName;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
