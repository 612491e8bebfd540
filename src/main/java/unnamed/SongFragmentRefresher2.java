/*
 * Runnable that, when run, asks the given SongFragment to update its filter.
 */
package unnamed;

import lanmevia.mb32.fragments.SongFragment;

public class SongFragmentRefresher2 implements Runnable {
    public final SongFragment fragment;


    public SongFragmentRefresher2(SongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateFilter();
    }
}
