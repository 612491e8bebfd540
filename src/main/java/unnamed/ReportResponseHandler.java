package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import app.draritra.vlive.utils.ViewUtils;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Answer to a report of a user, post or comment (action reportViolation): logs the report with
 * the reported ids and tells the user whether it went through.
 */
public class ReportResponseHandler extends NetworkResponseCallback {
    public final Context context;
    public final String targetUserId;
    public final String reason;
    public final String type;
    public final JSONObject idPair;

    public ReportResponseHandler(Context requestContext, Context context, String targetUserId, String reason,
                                 String type, JSONObject idPair) {
        super(requestContext);
        this.context = context;
        this.targetUserId = targetUserId;
        this.reason = reason;
        this.type = type;
        this.idPair = idPair;
    }

    @Override
    public void handleSuccess(String responseBody, Response info, Request request) {
        super.handleSuccess(responseBody, info, request);
        JSONObject params = new JSONObject();
        try {
            params.put("targetUserId", targetUserId);
            params.put("reason", reason);
            params.put("type", type);
            if (idPair != null) {
                Iterator<String> keys = idPair.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    params.put(key, idPair.opt(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MixerBoxUtils.logEvent(context, "ReportViolation", params);
        showResult(R.string.report_sent);
    }

    @Override
    public void handleFailure(String body, Response info, Throwable tr) {
        super.handleFailure(body, info, tr);
        showResult(R.string.try_again_later);
    }

    private void showResult(int messageRes) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(() -> ViewUtils.showToast(activity, activity.getString(messageRes), Toast.LENGTH_LONG));
        }
    }
}
