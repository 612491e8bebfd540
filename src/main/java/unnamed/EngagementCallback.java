/*
 * Response handler for an engagement request tied to one click id. Failure logs the error and
 * drops that id from the shared set. A message is logged, and the whole set is saved under
 * PREFS_OS_CLICKED_CLICK_IDS_IAMS.
 */
package unnamed;

public class EngagementCallback extends RestResponseHandler {
    public final ClickIds clickIds;

    public final EngagementLog sink;

    public EngagementCallback(EngagementLog engagementLog, ClickIds clickIds) {
        this.sink = engagementLog;
        this.clickIds = clickIds;
    }

    @Override
    public void onFailure(int i2, String str, Throwable th) {
        EngagementLog.logError("engagement", i2, str);
        this.sink.clickIdSet.remove(this.clickIds.clickId);
    }

    @Override
    public void onMessage(String str) {
        EngagementLog.logMessage("engagement", str);
        Prefs.putSet(Prefs.PREFS, "PREFS_OS_CLICKED_CLICK_IDS_IAMS", this.sink.clickIdSet);
    }
}
