package unnamed;

import android.content.Context;

import java.util.Random;
import android.view.View;
import android.widget.TextView;
import android.os.Bundle;
import android.net.Uri;
import lanmevia.mb32.MainPage;
import org.greenrobot.eventbus.EventBus;
import java.util.ArrayList;
import java.util.HashMap;
import androidx.fragment.app.Fragment;
import lanmevia.mb32.utils.MixerBoxUtils;
import android.content.ContentValues;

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

    public static void setViewBackgroundColor(Context context, int colorRes, View view) {
        // An unknown resource id throws Resources.NotFoundException.
        view.setBackgroundColor(context.getResources().getColor(colorRes));
    }

    public static void setViewBackgroundDrawable(Context context, int drawableRes, View view) {
        view.setBackground(context.getResources().getDrawable(drawableRes));
    }

    public static void setTextViewColor(Context context, int colorRes, TextView view) {
        view.setTextColor(context.getResources().getColor(colorRes));
    }

    /** One step of a field-by-field hash code: (seed + the value's hash) times the multiplier. */
    public static int hashStep(Object value, int seed, int multiplier) {
        return (seed + value.hashCode()) * multiplier;
    }





    /**
     * Sets a view's background to a colour resource of the main page (moved from AnalyticsLogger.setPageBackgroundColor).
     */
    public static void setMainPageViewBackground(MainPage page, int colorRes, View view) {
        view.setBackgroundColor(page.getResources().getColor(colorRes));
    }

    /**
     * Sets a text colour from a colour resource of the main page (moved from AnalyticsLogger.setPageTextColor).
     */
    public static void setMainPageTextColor(MainPage page, int colorRes, TextView view) {
        view.setTextColor(page.getResources().getColor(colorRes));
    }

    /**
     * Sets a text from a string resource of the main page (moved from AnalyticsLogger.setPageText).
     */
    public static void setMainPageText(MainPage page, int stringRes, TextView view) {
        view.setText(page.getResources().getString(stringRes));
    }

    /**
     * Sets a text from a string resource (moved from AnalyticsLogger.setTextRes).
     */
    public static void setTextViewString(Context context, int stringRes, TextView view) {
        view.setText(context.getResources().getString(stringRes));
    }

    /**
     * Posts a BusEvent of the given type on the bus.
     */
    public static void postColorEvent(int type, EventBus bus) {
        bus.post(new BusEvent(type));
    }

    /**
     * Posts an IntEvent of the given value on the bus (moved from AnalyticsLogger).
     */
    public static void postIntEvent(int value, EventBus sink) {
        sink.post(new IntEvent(value));
    }

    /**
     * The five strings joined (moved from AnalyticsLogger.concatFive).
     */
    public static String concatFiveStrings(String first, String second, String third, String fourth, String fifth) {
        return first + second + third + fourth + fifth;
    }



    /**
     * Adds one menu row, then returns the text of the next row (nextTitleRes) from the fragment.
     */
    public static String shuffleAndGetString(ArrayList<HashMap<String, Object>> menu, String title, int icon, int id,
                                             Fragment fragment, int nextTitleRes) {
        MixerBoxUtils.addMenuItem(menu, title, icon, id);
        return fragment.getString(nextTitleRes);
    }

    /** Colours a label of a page fragment with the current theme's text colour. */
    public static void setFragmentTextColor(Fragment fragment, TextView view) {
        view.setTextColor(ThemeManager.getTextColor(fragment.getActivity()));
    }




}
