/*
 * Collects bids into per-slot lists and extra strings into per-key lists, both created on first
 * insertion. An older method joins the values of one slot's bids into a comma-separated string.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  <p>
 *      Holds bids grouped by slot and extra
 *      string values grouped by key.
 *  </p>
 *
 */

public final class BidStore {

    public boolean dirty;
    public String slotId;
    public Map<String, List<String>> extras = new HashMap<>();
    public Map<SlotKey, List<Bid>> slotBids = new HashMap<>();

    @Deprecated
    public String joinFirstBids() {
        if (slotBids.size() == 0) {
            return null;
        }

        // HashMap key order is unspecified, so which slot comes first can vary with hashing, and
        // only that slot's bids are joined.
        ArrayList<SlotKey> keySet = new ArrayList<>(slotBids.keySet());

        List<Bid> bidsList = slotBids.get(keySet.get(0));
        if (bidsList == null || bidsList.isEmpty()) {
            return null;
        }
        StringBuilder strValues = new StringBuilder();

        // Bids with values a, b and c give "a,b,c", because the comma is skipped after the last
        // element.
        for (int i = 0; i < bidsList.size(); i++) {

            strValues.append(bidsList.get(i).value);

            if (i != bidsList.size() - 1) {
                strValues.append(",");
            }

        }

        return strValues.toString();
    }

    /**
     * <p>
     *     Add bid values
     * </p>
     */
    public void addBid(Bid value) {

        // A missing list is created before the add, so bids whose slot keys are equal under equals
        // and hashCode share one list.
        if (slotBids.get(value.slotKey) == null) {
            slotBids.put(value.slotKey, new ArrayList<Bid>());
        }

        slotBids.get(value.slotKey).add(value);

    }

    /**
     * <p>
     *     Parse a JsonObject whose values are
     *     arrays of strings into the extras
     * </p>
     */
    public void parseExtras(JSONObject ext) throws JSONException {

        Iterator<String> keys = ext.keys();

        while (keys.hasNext()) {
            String k = keys.next();
            // getJSONArray throws JSONException when a value is not an array, so one bad key stops
            // parsing and leaves the keys read before it already in extras.
            JSONArray values = ext.getJSONArray(k);

            if (values != null) {
                for (int i = 0, len = values.length(); i < len; i++) {
                    // The list for k is created only when the array has at least one element, so
                    // an empty array adds no key.
                    if (extras.get(k) == null) {
                        extras.put(k, new ArrayList<String>());
                    }

                    extras.get(k).add(values.getString(i));
                }
            }
        }

    }



}
