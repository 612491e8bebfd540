package unnamed;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;

import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.utils.MixerBoxUtils;

/**
 * AnalyticsLogger's helpers over app classes that are not in the build yet (SongFragment,
 * SettingsFragment, ThemeManager, the int signals and ApiClient.getValue), moved aside until they
 * are; they go back into AnalyticsLogger then.
 */
public class AnalyticsLoggerAppOutlines {
    /**
     * The list is updated before the string is read. Fragment.getResources throws
     * IllegalStateException when the fragment is not attached, and by then the list has already
     * changed.
     */
    public static String updateListAndGetString(ArrayList list, String key, int first, int second, SongFragment fragment, int stringRes) {
        MixerBoxUtils.updateList(list, key, first, second);
        return fragment.getResources().getString(stringRes);
    }

    public static void applySubtitleColor(SettingsFragment fragment, TextView view) {
        view.setTextColor(ThemeManager.getSubtitleColor(fragment.getActivity()));
    }

    public static void postIntSignal(int value, EventSink sink) {
        sink.post(new IntSignal(value));
    }

    public static String appendResolvedValue(Context context, String key, StringBuilder builder, String first, String second) {
        // The resolved value goes first, ahead of both strings, in the caller's builder.
        builder.append(ApiClient.getValue(context, key));
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }
}
