/*
 * Handles the reply to an impression request for one in-app message: on failure it logs and
 * removes the message id from the tracker's impressioned set, and on success it logs and saves the
 * whole set to preferences.
 */
package unnamed;

public class ImpressionCallback extends ErrorCallback
{
	public final InAppMessageController tracker;
	public final InAppMessage iam;

	public ImpressionCallback(InAppMessageController tracker, InAppMessage iam) {
		this.tracker = tracker;
		this.iam = iam;
	}

	@Override
	public void onFailure(int status, String response, Throwable t) {
		InAppMessageController.logRequestFailure("impression", status, response);
		tracker.impressionedMessages.remove(iam.messageId);
	}

	@Override
	public void onMessage(String response) {
		InAppMessageController.logRequestSuccess("impression", response);
		AppPrefs.save(AppPrefs.PREFS_FILE, "PREFS_OS_IMPRESSIONED_IAMS", tracker.impressionedMessages);
	}
}
