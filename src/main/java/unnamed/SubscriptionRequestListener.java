/*
 * Handles failures of a request made for an ExpandableHelper: each failure is logged, then matched
 * by response text to the already-logged-out or invalid-device-type handler, with any other
 * failure passed on with its status code. A plain message is always treated as already logged out.
 */
package unnamed;

public class SubscriptionRequestListener extends ErrorCallback {

    public final ExpandableHelper owner;

    public SubscriptionRequestListener(ExpandableHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable t) {
        PushLogger.log(PushLogger.LogLevel.WARN, "Failed last request. statusCode: " + statusCode +
                "\nresponse: " + response, null);
        if (ExpandableHelper.responseContains(this.owner, statusCode, response, "already logged out of email")) {
            ExpandableHelper.onAlreadyLoggedOut(this.owner);
        } else if (ExpandableHelper.responseContains(this.owner, statusCode, response, "not a valid device_type")) {
            ExpandableHelper.onInvalidDeviceType(this.owner);
        } else {
            ExpandableHelper.onRequestFailed(this.owner, statusCode);
        }
    }

    @Override
    public void onMessage(String s) {
        ExpandableHelper.onAlreadyLoggedOut(this.owner);
    }
}
