package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lanmevia.mb32k.R;

/**
 * Views of layout fragment_my_page_collapse (the "me" page: a collapsing header over the tabs).
 */
public class FragmentMyPageCollapseBinding {
    public final View root;

    public FragmentMyPageCollapseBinding(View root) {
        this.root = root;
    }

    public static FragmentMyPageCollapseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new FragmentMyPageCollapseBinding(inflater.inflate(R.layout.fragment_my_page_collapse, parent, attachToParent));
    }
}
