/*
 * Small conversions for JSON strings and Bundles, each tolerating null input.
 */
package app.draritra.vlive.utils;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUtils {
  /**
   * Never returns null. Null, empty or unparseable text all yield an empty JSONObject, with the
   * parse error only printed.
   */
  public static JSONObject getJSONObject(String jsonString) {
    if (jsonString != null && !jsonString.isEmpty()) {
      try {
        return new JSONObject(jsonString);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return new JSONObject();
  }

  /**
   * Returns null for a null bundle. Otherwise, for one key a holding 1, the result is "Bundle { a:
   * 1; }", with keys in keySet order.
   */
  public static String bundleToString(Bundle bundle) {
    if (bundle == null) {
      return null;
    }
    String string = "Bundle { ";
    for (String key : bundle.keySet()) {
      string += ( key + ": " + bundle.get(key) + "; " );
    }
    string += "}";
    return string;
  }

  /**
   * The inputs are not modified. On a duplicate key the value from second wins, because it is
   * copied last.
   */
  public static Bundle mergeBundle(Bundle first, Bundle second) {
    Bundle bundle = new Bundle();
    if (first != null) {
      bundle.putAll(first);
    }
    if (second != null) {
      bundle.putAll(second);
    }
    return bundle;
  }
}
