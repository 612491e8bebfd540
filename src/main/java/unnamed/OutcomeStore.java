/*
 * Holds a repository, clock and EventLogger, turns JSON arrays of notification ids into Outcome
 * entries, and reads a stored outcomes-v2 flag.
 */
package unnamed;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class OutcomeStore {

    public Repository repository;
    public Clock clock;
    public EventLogger settings;

    public OutcomeStore(Repository repository, Clock clock, EventLogger settings) {
        this.repository = repository;
        this.clock = clock;
        this.settings = settings;
    }

    /**
     * Appends one Outcome per array string to the caller's list; a null array adds nothing, and an
     * entry that fails getString is logged and skipped.
     */
    public final void addOutcomes(List<Outcome> outcomes, JSONArray notificationIds, MessageType type) {
        if (notificationIds != null) {
            for (int i = 0; i < notificationIds.length(); i++) {
                try {
                    String id = notificationIds.getString(i);
                    outcomes.add(new Outcome(id, type));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean isV2OutcomesEnabled() {
        return Prefs.getBoolean(Prefs.prefs, "PREFS_OS_OUTCOMES_V2", false);
    }
}
