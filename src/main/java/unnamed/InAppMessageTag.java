/*
 * Holds the optional adds object and removes array of a JSON tag message, each null when its key
 * is absent, and prints both for logging.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppMessageTag {
   public JSONObject adds;
   public JSONArray removes;

   public InAppMessageTag(JSONObject object) throws JSONException {
      // The key is checked first, so a missing key gives null. A key whose value has the wrong
      // type makes the getter throw JSONException, which the constructor passes on.
      this.adds = object.has("adds") ? object.getJSONObject("adds") : null;
      this.removes = object.has("removes") ? object.getJSONArray("removes") : null;
   }

   @Override
   public String toString() {
      StringBuilder result = AnalyticsLogger.newBuilder("OSInAppMessageTag{adds=");
      result.append(this.adds);
      result.append(", removes=");
      result.append(this.removes);
      result.append('}');
      return result.toString();
   }
}
