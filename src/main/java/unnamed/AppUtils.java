package unnamed;

import android.content.Context;

import java.util.Random;

/**
 * Small app-wide helpers that AnalyticsLogger does not hold.
 */
public class AppUtils {
    /**
     * The user's group in the experiment of 2023-03-17: drawn once at random as "A" or "B",
     * stored, and returned on every later call.
     */
    public static String getGroupResult20230317(Context context) {
        String group = Preferences.getString(context, "groupresult20230317", "");
        if (group.isEmpty()) {
            group = new Random().nextBoolean() ? "A" : "B";
            Preferences.putString(context, "groupresult20230317", group);
        }
        return group;
    }
}
