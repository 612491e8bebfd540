/*
 * A click handler that ends multi-select mode in the given SongFragment by calling
 * SongFragment.cancelMultiSelect.
 */
package unnamed;

import android.view.View;

import lanmevia.mb32.fragments.SongFragment;

public class SongClickListener implements View.OnClickListener {
    public final SongFragment fragment;

    public SongClickListener(SongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SongFragment.cancelMultiSelect(fragment);
    }
}
