/*
 * Removes the given message ids from two string sets kept in Prefs, one for displayed and one for
 * impressioned in-app messages, writing each set back only when it held entries.
 */
package unnamed;

import java.util.Set;

public class InAppMessagePrefsCleaner {
    public final NotificationQuery prefsStore;

    public InAppMessagePrefsCleaner(NotificationQuery notificationQuery) {
        this.prefsStore = notificationQuery;
    }

    public final void removeShownMessages(Set<String> shownMessages) {
        // Null or empty input does nothing; a missing or empty stored set is neither changed nor
        // rewritten.
        if (shownMessages != null && shownMessages.size() > 0) {
            Set<String> savedDisplayed = Prefs.getStringSet(Prefs.instance, "PREFS_OS_DISPLAYED_IAMS", null);
            Set<String> savedImpressioned = Prefs.getStringSet(Prefs.instance, "PREFS_OS_IMPRESSIONED_IAMS", null);

            if (savedDisplayed != null && savedDisplayed.size() > 0) {
                savedDisplayed.removeAll(shownMessages);
                Prefs.putStringSet(Prefs.instance, "PREFS_OS_DISPLAYED_IAMS", savedDisplayed);
            }

            if (savedImpressioned != null && savedImpressioned.size() > 0) {
                savedImpressioned.removeAll(shownMessages);
                Prefs.putStringSet(Prefs.instance, "PREFS_OS_IMPRESSIONED_IAMS", savedImpressioned);
            }
        }

    }
}
