package unnamed;

import java.util.Comparator;

import lanmevia.mb32.fragments.SongFragment;

/**
 * Raw Comparator: both elements must be SongRowItem, or compare throws ClassCastException. The
 * fragment argument is not kept.
 */
public class SongRowComparator implements Comparator {
	public final SortOrder order;
	
	public SongRowComparator(SongFragment songFragment, SortOrder order) {
		this.order = order;
	}
	
	@Override
	public int compare(Object o1, Object o2) {
		SongRowItem a = (SongRowItem) o1;
		SongRowItem b = (SongRowItem) o2;
		// The first order sorts titles ascending, the second descending; others keep the order.
		switch (order.ordinal()) {
		case 0:
			return a.getTitleText().compareToIgnoreCase(b.getTitleText());
		case 1:
			return -a.getTitleText().compareToIgnoreCase(b.getTitleText());
		default:
			return 0;
		}
	}
}
