/*
 * Lets the user report another user. It shows a four-item menu of reasons, and when one is picked
 * it sends a reportViolation request. The request's reason is the caller's type prefix joined to
 * the chosen reason name. The response goes to ReportResponseHandler with the user id, bare
 * reason, type and idPair.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONObject;

public class ReportDialogs {

    /**
     * Show report reason selection dialog
     * @param context Context
     * @param targetUserId User ID to report
     * @param type prefix of the reported reason
     * @param idPair passed on to the response handler
     */
    public static void showReportDialog(Context context, String targetUserId, String type, JSONObject idPair){
        final ArrayList items = new ArrayList<>();
        // Items are added in the same order as REASONS. submitReport looks the reason up by the
        // picked index, so the two lists must stay aligned.
        MixerBoxUtils.addMenuItem(items, context.getResources().getString(R.string.report_spam), 0, 0);
        MixerBoxUtils.addMenuItem(items, context.getResources().getString(R.string.report_sexual), 0, 1);
        MixerBoxUtils.addMenuItem(items, context.getResources().getString(R.string.report_violent), 0, 2);
        MixerBoxUtils.addMenuItem(items, context.getResources().getString(R.string.report_hateful), 0, 3);
        DialogUtils.createMenuDialog(context, items, index -> {
            submitReport(context, targetUserId, type, idPair, index);
        }, false).show();
    }

    public static final String[] REASONS = new String[]{"spam", "sexual", "violent", "hateful"};

    public static void submitReport(Context context, String targetUserId, String type, JSONObject idPair, final int index){
        // An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        final String reason = REASONS[index];
        // For example, type "post" with index 2 gives "post_violent".
        final String finalReason = String.format("%s_%s", type, reason); // type_spam, type_sexual, type_violent, type_hateful
        // The URL is the reportViolation endpoint followed by the two query parameters. The
        // handler gets the bare reason, not the prefixed one.
        ApiClient.get(AppUtils.concatFiveStrings(ApiClient.getApiUrl(context, "reportViolation"), "&targetUserId=", targetUserId, "&reason=", finalReason),
                new ReportResponseHandler(context, context, targetUserId, reason, type, idPair));
    }

}
