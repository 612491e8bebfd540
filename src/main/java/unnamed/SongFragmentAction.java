/*
 * When its completion callback fires, ends multi-select mode on the SongFragment given at
 * construction.
 */
package unnamed;

import lanmevia.mb32.fragments.SongFragment;

public class SongFragmentAction extends Callback4 {
    public final SongFragment songFragment;

    public SongFragmentAction(SongFragment songFragment) {
        this.songFragment = songFragment;
    }

    @Override
    public void onComplete() {
        SongFragment.finishMultiSelect(songFragment);
    }
}
