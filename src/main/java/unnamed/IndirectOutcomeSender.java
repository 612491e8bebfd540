/*
 * Sends an outcome event by converting it to JSON, adding the app id and device type, and handing
 * it with the callback to the shared JSON handler.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class IndirectOutcomeSender extends OutcomeSenderBase {
    public IndirectOutcomeSender(Repository repository, OutcomeStore outcomeDataStore, JsonHandler jsonHandler) {
        super(repository, outcomeDataStore, jsonHandler);
    }

    @Override
    public void sendOutcomeEvent(String appId, int deviceType, OutcomeEvent event, ReceiptCallback callback) {
        try {
            JSONObject jsonObject = event.toJson();
            jsonObject.put("app_id", appId);
            jsonObject.put("device_type", deviceType);
            jsonHandler.handle(jsonObject, callback);
        } catch (JSONException e) {
            Logger3.log(Logger3.LogLevel.ERROR, "Generating indirect outcome:JSON Failed.", e);
        }
    }
}
