/*
 * Callback told which string items were added to or removed from a list.
 */
package unnamed;

import java.util.List;

public interface ItemListListener {
    void onItemsAdded(List<String> items);
    void onItemsRemoved(List<String> items);
}
