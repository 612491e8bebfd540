/*
 * Maps each event priority to a stable integer for storage, and maps the integer back. The static
 * block fills the forward map and derives the reverse table from it.
 */
package unnamed;

import android.util.SparseArray;

import java.util.HashMap;

public final class PriorityMapping {

    public static HashMap<EventPriority, Integer> valueByPriority = new HashMap<>();
    public static SparseArray<EventPriority> priorityByValue = new SparseArray<>();

    static {
        valueByPriority.put(EventPriority.DEFAULT, 0);
        valueByPriority.put(EventPriority.VERY_LOW, 1);
        valueByPriority.put(EventPriority.HIGHEST, 2);

        // HashMap key order is unspecified, but SparseArray.append still places keys correctly
        // when they arrive out of order.
        for (EventPriority priority : valueByPriority.keySet()) {
            Integer priorityValue = valueByPriority.get(priority);
            priorityByValue.append(priorityValue, priority);
        }
    }

    /**
     * Throws for any priority absent from the table, such as one added to EventPriority without a
     * number here.
     */
    public static int toValue(EventPriority priority) {
        Integer value = valueByPriority.get(priority);
        if (value == null) {
            throw new IllegalStateException(
                    "PriorityMapping is missing known Priority value "
                            + priority);
        }
        return value;
    }

    /**
     * For example, 1 returns VERY_LOW, while 3 or -1 throws.
     */
    public static EventPriority fromValue(int priorityValue) {
        EventPriority priority = priorityByValue.get(priorityValue);
        if (priority == null) {
            throw new IllegalArgumentException(
                    "Unknown Priority for value " + priorityValue);
        }
        return priority;
    }
}
