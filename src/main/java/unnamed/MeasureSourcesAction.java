/*
 * Handles a JSON action by posting the body unchanged to the outcomes/measure_sources endpoint
 * through RestClient; the result reaches the caller's ReceiptCallback through a
 * ForwardingCallback.
 */
package unnamed;

import org.json.JSONObject;

public class MeasureSourcesAction extends JsonHandler {
    public MeasureSourcesAction(ActionHost outcomesHost) {
        super(outcomesHost);
    }

    @Override
    public void handle(JSONObject body, ReceiptCallback callback) {
        OutcomesHost outcomesHost = (OutcomesHost) handler;
        RestClient.post("outcomes/measure_sources", body, new ForwardingCallback(outcomesHost, callback));
    }
}
