/*
 * Forwards a click on any view it is attached to to SongFragment.batchAdd for the fragment given
 * at construction.
 */
package unnamed;

import android.view.View;

import lanmevia.mb32.fragments.SongFragment;

public class SongFragmentClickListener implements View.OnClickListener {
    public final SongFragment fragment;

    public SongFragmentClickListener(SongFragment songFragment){
        fragment = songFragment;
    }

    @Override
    public void onClick(View view) {
        SongFragment.batchAdd(fragment);
    }
}
