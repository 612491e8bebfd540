/*
 * Click handler for a JSON-described action: the click forwards the context, config, meta, extra
 * data and clicked view to DialogUtils.handleJsonAction.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonActionClickListener implements View.OnClickListener {
    public JSONObject config = null;
    public JSONObject extraData = null;
    public JSONObject meta = null;
    public Context context = null;

    public JsonActionClickListener(Context context, JSONObject config, JSONObject extraData, JSONObject meta) {
        this.context = context;
        this.config = config;
        this.extraData = extraData;
        this.meta = meta;

        // config must not be null, since isNull is called on it directly; a JSONException here is
        // only printed.
        try {
            if (!config.isNull("type")) {
                this.config.getString("type");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Argument order differs from the constructor: meta comes before extraData.
        DialogUtils.handleJsonAction(this.context, this.config, this.meta, this.extraData, v);
    }
}
