/*
 * Orders ParseState items by ascending cost; the owning queue argument is ignored.
 */
package unnamed;

import java.util.Comparator;

public class ItemOrderComparator implements Comparator<ParseState> {
    public ItemOrderComparator(ParseStateQueue owner) {
    }

    public int compare(ParseState item0, ParseState item1) {
        return item0.cost - item1.cost;
    }
}
