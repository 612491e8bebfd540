/*
 * Click handler that clears the song fragment's selection. When multi-select mode is on, it then
 * adds every SongRowItem position and marks each row checked. With the mode off, the click only
 * empties the selection. The adapter is refreshed afterwards either way.
 */
package unnamed;

import android.view.View;

import lanmevia.mb32.fragments.SongFragment;

public class SelectAllClickListener implements View.OnClickListener {
	public final SongFragment fragment;
	
	public SelectAllClickListener(SongFragment songFragment) {
		fragment = songFragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.selectedPositions.clear();
		int count = fragment.songListView.getCount();
		for (int i = 0; i < count; i++) {
			ContainerItem item = (ContainerItem) fragment.songListView.getItemAtPosition(i);
			if (item == null) continue;
			if (item instanceof SongRowItem) {
				SongRowItem songRowItem = (SongRowItem) item;
				if (fragment.multiSelectMode && !fragment.selectedPositions.contains(i)) {
					fragment.selectedPositions.add(i);
					songRowItem.checked = true;
				}
			}
		}
		fragment.listAdapter.notifyDataSetChanged();
	}
}
