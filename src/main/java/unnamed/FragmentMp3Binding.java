package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lanmevia.mb32k.R;

/**
 * Views of layout fragment_mp3 (the offline music page): the back button shown when the page is
 * opened from another page, the tabs and the pager.
 */
public class FragmentMp3Binding {
    public final View root;
    public final View backButton;

    public FragmentMp3Binding(View root) {
        this.root = root;
        this.backButton = root.findViewById(R.id.btn_mp3_back);
    }

    public static FragmentMp3Binding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new FragmentMp3Binding(inflater.inflate(R.layout.fragment_mp3, parent, attachToParent));
    }

    public void setShowBack(boolean showBack) {
        backButton.setVisibility(showBack ? View.VISIBLE : View.GONE);
    }
}
