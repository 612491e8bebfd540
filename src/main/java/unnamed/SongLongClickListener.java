/*
 * Makes a long press act like a tap on the fragment's settings button, returning true so the long
 * click counts as consumed.
 */
package unnamed;

import android.view.View;

import lanmevia.mb32.fragments.SongFragment;

public class SongLongClickListener implements View.OnLongClickListener {

	public final SongFragment fragment;

	public SongLongClickListener(SongFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onLongClick(View v) {
		fragment.settingsButton.performClick();
		return true;
	}
}
