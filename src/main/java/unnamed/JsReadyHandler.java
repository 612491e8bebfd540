/*
 * Handles the script side's ready message by firing the jsready event and marking the bridge
 * ready. It then replays any toggle, pending call and size that were stored on the bridge before
 * it was ready.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class JsReadyHandler extends JsMessageHandler {
    public static String defaultEventName() {
        return "jsready";
    }

    @Override // unnamed.JsMessageHandler
    public void handle(JSONObject json, JsBridge bridge) throws JSONException {
        bridge.dispatchEvent("jsready");
        bridge.ready = true;
        Boolean toggle = bridge.pendingToggle;
        if (toggle != null) {
            bridge.applyToggle(toggle);
        }
        JsBridge.PendingCall call = bridge.pendingCall;
        if (call != null) {
            bridge.applyPendingCall(call.first, call.second);
        }
        int width = bridge.pendingWidth;
        // The size is applied only when both width and height are above zero; otherwise this step
        // does nothing.
        if (width > 0) {
            int height = bridge.pendingHeight;
            if (height > 0) {
                bridge.applySize(width, height);
            }
        }
    }

    @Override // unnamed.JsMessageHandler
    public String getEventName() {
        return defaultEventName();
    }
}
