/*
 * When run, tells a song fragment's list adapter that its data changed and then refreshes the
 * fragment's sticky ad view.
 */
package unnamed;

import lanmevia.mb32.fragments.SongFragment;

public class SongFragmentUpdater implements Runnable {
    public final SongFragment fragment;

    public SongFragmentUpdater(SongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listAdapter.notifyDataSetChanged();
        fragment.updateStickyAdView();
    }
}
