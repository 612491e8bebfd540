/*
 * Holds display limits and counters for an in-app message, with defaults of a single display and
 * no delay. The counters come from the two-argument constructor, and the limit and delay come from
 * a JSON object.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppMessageDisplayStats {
    public long lastDisplayTime = -1;
    public int displayQuantity = 0;
    public int displayLimit = 1;
    public long displayDelay = 0;
    public boolean loadedFromJson = false;

    public InAppMessageDisplayStats() {
    }

    @Override
    public String toString() {
        return "OSInAppMessageDisplayStats{" +
                "lastDisplayTime=" + lastDisplayTime +
                ", displayQuantity=" + displayQuantity +
                ", displayLimit=" + displayLimit +
                ", displayDelay=" + displayDelay +
                '}';
    }

    public InAppMessageDisplayStats(int displayQuantity, long lastDisplayTime) {
        this.displayQuantity = displayQuantity;
        this.lastDisplayTime = lastDisplayTime;
    }

    public InAppMessageDisplayStats(JSONObject json) throws JSONException {
        loadedFromJson = true;
        // get throws JSONException if either key is missing. A limit that is not an Integer keeps
        // the default of 1, and a delay that is neither Long nor Integer keeps 0.
        Object limit = json.get("limit");
        Object delay = json.get("delay");

        if (limit instanceof Integer) {
            displayLimit = (int) limit;
        }

        if (delay instanceof Long) {
            displayDelay = (long) delay;
        } else if (delay instanceof Integer) {
            displayDelay = (int) delay;
        }
    }
}
