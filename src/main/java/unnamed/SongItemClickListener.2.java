package unnamed;

import android.view.View;
import android.widget.AdapterView;

import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.utils.MixerBoxUtils;

public class SongItemClickListener implements AdapterView.OnItemClickListener {
    public final SongFragment fragment;

    public SongItemClickListener(SongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The keyboard is hidden first, even when the click is then ignored.
        MixerBoxUtils.hideKeyboard(fragment.getActivity());
        // The item is read from emptyRecommendList, not from the parent passed in.
        ContainerItem item = (ContainerItem) fragment.emptyRecommendList.getItemAtPosition(position);
        if (item == null) {
            return;
        }

        // Only a SongRowItem opens the song dialog; null and other rows do nothing.
        if (!(item instanceof SongRowItem)) {
            return;
        }

        DialogUtils.showSongDialog(fragment.getActivity(), ((SongRowItem) item).getSong().getId(), null, null, null);
    }
}
