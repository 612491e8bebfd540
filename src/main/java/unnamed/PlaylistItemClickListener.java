/*
 * Turns a click in the offline songs list into a PlayRequestEvent on the default EventBus, after
 * hiding the keyboard. The event gets a copy of the song list.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import org.greenrobot.eventbus.EventBus;

public class PlaylistItemClickListener implements AdapterView.OnItemClickListener
{
	public final OfflineMusicFragment.OfflinePagerAdapter adapterHolder;
	public PlaylistItemClickListener(OfflineMusicFragment.OfflinePagerAdapter adapter_)
	{
		adapterHolder = adapter_;
	}
	@Override
	public void onItemClick(AdapterView<?> parent_, View view_, int position_, long id_)
	{
		((MainPage)adapterHolder.context).hideKeyboard();
		// When a selection list exists and covers the clicked row, the row is mapped through it to
		// a song index. Otherwise the row itself is the index. With selectedPositions [4, 7],
		// clicking row 1 plays song 7.
		if (adapterHolder.selectedPositions.size() > 0 &&
				position_ < adapterHolder.selectedPositions.size())
		{
			EventBus.getDefault().post(new PlayRequestEvent
					(null, new ArrayList<>(adapterHolder.offlineSongs), adapterHolder.selectedPositions.get(position_), false, 0));
		}
		else
		{
			EventBus.getDefault().post(new PlayRequestEvent
					(null, new ArrayList<>(adapterHolder.offlineSongs), position_, false, 0));
		}
	}
}
