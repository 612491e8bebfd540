/*
 * JSON entry named "state" that writes the string form of its PlaybackState under that name into
 * the given object.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class StateJsonEntry extends JsonEntry {
    public PlaybackState state;

    public StateJsonEntry(PlaybackState state) {
        super("state");
        this.state = state;
    }

    @Override
    public void writeTo(JSONObject data) throws JSONException {
        // state must not be null here, or toString throws NullPointerException.
        data.put(name, state.toString());
    }
}
