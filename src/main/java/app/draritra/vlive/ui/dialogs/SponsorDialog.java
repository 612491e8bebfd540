/*
 * Shows a two-button prompt asking the user to sponsor the account identified by mbId, with the
 * nickname formatted into the message. Showing the dialog logs an impression event, and each
 * button logs a click event tagged with the same mbId. The accept button also asks the SDK's
 * podcaster interface, when one is set, to open that account's sponsor page.
 */
package app.draritra.vlive.ui.dialogs;

import android.content.Context;

import app.draritra.R;
import app.draritra.vlive.DraritraSDK;
import app.draritra.vlive.utils.AnalyticUtils;

import java.util.Map;

public class SponsorDialog extends MessageDialogDualButtons {
    /**
     * Held in a field so both button runnables and show() report the same id; changing it after
     * construction changes what later clicks and impressions log.
     */
    public String mMbId;

    public SponsorDialog(Context context, String nickName, String mbId) {
        super(context);

        mMbId = mbId;
        mContent = String.format(context.getString(R.string.cr_dialog_sppnsor_title), nickName);
        mNegativeAction = context.getString(R.string.cr_dialog_sppnsor_negative_button);
        mPositiveAction = context.getString(R.string.cr_dialog_sppnsor_positive_button);
        mNegativeActionRunnable = () -> {
            Map<String, Object> params = AnalyticUtils.getDialogParams("sponsor", "cancel");
            params.put("mbId", mMbId);
            AnalyticUtils.log(getContext(), "dialogClick", params);
        };
        mPositiveActionRunnable = () -> {
            DraritraSDK.PodcasterInterface podcasterInterface = DraritraSDK.getInstance().getPodcasterInterface();
            // Without a registered podcaster interface the accept button only logs the click and
            // opens nothing.
            if (podcasterInterface != null) {
                podcasterInterface.openSponsorPage(mMbId, "DraritraLeaveRoomPrompt");
            }
            Map<String, Object> params = AnalyticUtils.getDialogParams("sponsor", "accept");
            params.put("mbId", mMbId);
            AnalyticUtils.log(getContext(), "dialogClick", params);
        };

        initUI();
    }

    @Override
    public void show() {
        super.show();

        Map<String, Object> params = AnalyticUtils.getDialogParams("sponsor", null);
        params.put("mbId", mMbId);
        AnalyticUtils.log(getContext(), "dialogImpression", params);
    }
}
