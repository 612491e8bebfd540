package unnamed;

import org.json.JSONObject;

import app.draritra.vlive.classes.ActionHandler;

/**
 * Starts room creation with the parsed "create" action parameters once the user has a name.
 */
public final class ActionParams implements Runnable {
    public final JSONObject object;

    public ActionParams(JSONObject object) {
        this.object = object;
    }

    @Override
    public final void run() {
        ActionHandler.startCreateRoom(this.object);
    }
}
