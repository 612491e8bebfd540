package unnamed;

import java.util.Comparator;

import lanmevia.mb32.fragments.SongFragment;

/**
 * Orders song rows by their shown title (the user's alias when there is one). MANUALLY, and the
 * size orders, which songs do not have, keep the rows as they are.
 */
public class SongSortComparator implements Comparator<SongRowItem> {
    public final SongFragment fragment;
    public final SortOrder order;

    public SongSortComparator(SongFragment fragment, SortOrder order) {
        this.fragment = fragment;
        this.order = order;
    }

    @Override
    public int compare(SongRowItem a, SongRowItem b) {
        if (order == SortOrder.NAME_ASCENDING) {
            return a.getTitleText().compareToIgnoreCase(b.getTitleText());
        } else if (order == SortOrder.NAME_DESCENDING) {
            return b.getTitleText().compareToIgnoreCase(a.getTitleText());
        }
        return 0;
    }
}
