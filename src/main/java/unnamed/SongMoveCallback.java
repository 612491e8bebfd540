/*
 * Once an earlier step completes, moves the selected songs into the fragment's playlist, then
 * shows a success toast and ends multi-select mode.
 */
package unnamed;

import android.widget.Toast;

import java.util.ArrayList;

import app.draritra.vlive.utils.ViewUtils;

import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

public class SongMoveCallback extends Callback4 {

    public final SongFragment fragment;
    public final ArrayList songs;

    public SongMoveCallback(SongFragment fragment, ArrayList songs) {
        this.fragment = fragment;
        this.songs = songs;
    }

    @Override
    public void onComplete() {
        // The fragment may have detached while the earlier step ran, and moveSongs needs its
        // activity as context.
        if(fragment.getActivity() == null)
            return;
        MixerBoxUtils.moveSongs(fragment.getActivity(), fragment.playlist, songs, new Callback4() {
            @Override
            public void onComplete() {
                // Checked again because the move finishes later, possibly after the fragment has
                // left its activity.
                if(fragment.getActivity() == null)
                    return;
                ViewUtils.showToast(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.success_move), Toast.LENGTH_SHORT);
                SongFragment.finishMultiSelect(fragment);
            }
        });
    }
}
