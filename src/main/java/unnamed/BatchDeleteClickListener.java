package unnamed;

import android.view.View;

import lanmevia.mb32.fragments.SongFragment;

/**
 * The multi-select panel's delete button removes the selected songs (after a confirmation).
 */
public class BatchDeleteClickListener implements View.OnClickListener {
    public final SongFragment fragment;

    public BatchDeleteClickListener(SongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SongFragment.batchDelete(fragment);
    }
}
