/*
 * Callback whose completion ends the given SongFragment's multi-select mode.
 */
package unnamed;

import lanmevia.mb32.fragments.SongFragment;

public class SongFragmentRefresher extends Callback4 {

  public final SongFragment fragment;

  public SongFragmentRefresher(SongFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onComplete() {
    SongFragment.finishMultiSelect(fragment);
  }
}
