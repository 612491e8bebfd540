/*
 * Handles the tags response: it marks SettingsStore as loaded, parses the message and, when it
 * carries a "tags" key, merges the previously stored local and remote tags, stores the new tags
 * locally and applies the response with the merged result to the remote settings, saving both.
 * Messages without tags leave settings untouched, and invalid JSON is only printed.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class TagsResponseCallback extends ErrorCallback {
    public final SettingsStore settings;

    public TagsResponseCallback(SettingsStore settings) {
        super();
        this.settings = settings;
    }

    @Override
    public void onMessage(String msg) {
        // Loaded is set before parsing, so it is set even when the message has no tags or fails to
        // parse.
        SettingsStore.loaded = true;
        if (msg == null || msg.isEmpty()) {
            // A null or empty message is treated as an empty object, which has no tags.
            msg = "{}";
        }

        try {
            JSONObject tagsObject = new JSONObject(msg);
            if (tagsObject.has("tags")) {
                // Holding settings.lock keeps the read, merge and write steps together against
                // other code that takes the same lock.
                synchronized (settings.lock) {
                    JSONObject oldCtx = settings.localSettings.data.optJSONObject("tags");
                    JSONObject newCtx = settings.remoteSettings().data.optJSONObject("tags");

                    // The merge uses the tags stored before this response, so it must run before
                    // the local copy is overwritten below.
                    JSONObject merged = settings.merge(oldCtx, newCtx, null, null);

                    settings.localSettings.data.put("tags", tagsObject.optJSONObject("tags"));
                    settings.localSettings.save();

                    settings.remoteSettings().apply(tagsObject, merged);
                    settings.remoteSettings().save();
                }
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
