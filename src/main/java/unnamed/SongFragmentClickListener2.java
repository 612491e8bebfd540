/*
 * A click listener that runs SongFragment's static batchMove on the fragment it holds, whichever
 * view was clicked.
 */
package unnamed;

import android.view.View;

import lanmevia.mb32.fragments.SongFragment;

public class SongFragmentClickListener2 implements View.OnClickListener {
    public final SongFragment fragment;

    public SongFragmentClickListener2(SongFragment fg) {
      fragment = fg;
    }

    @Override
    public void onClick(View view2) {
      SongFragment.batchMove(fragment);
    }
  }
