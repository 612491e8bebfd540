/*
 * Sorts playlist items by the SortOrder's ordinal. 0 sorts by name ascending ignoring case, 1 by
 * name descending, 2 by item count ascending and 3 by count descending. Any other ordinal treats
 * items as equal.
 */
package unnamed;

import java.util.Comparator;

import lanmevia.mb32.classes.PlaylistItem;

public class PlaylistItemComparator  implements Comparator<PlaylistItem> {
    public final SortOrder sortOrder;
    public PlaylistItemComparator(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }
    public int compare (PlaylistItem p1, PlaylistItem p2) {
        switch (this.sortOrder.ordinal()) {
            case 0:
                return p1.name.compareToIgnoreCase(p2.name);
            case 1:
                return - p1.name.compareToIgnoreCase(p2.name);
            case 2:
                // itemCount is a string that must parse as an int, or parseInt throws
                // NumberFormatException.
                return Integer.parseInt(p1.itemCount) - Integer.parseInt(p2.itemCount);
            case 3:
                return Integer.parseInt(p2.itemCount) - Integer.parseInt(p1.itemCount);
            default:
                return 0;
        }
    }
}
