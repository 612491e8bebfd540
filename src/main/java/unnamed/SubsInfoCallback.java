package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Fills the subscriber page of a playlist with the users of the getSubsInfo answer
 * ({"getSubsInfo":{"items":[...]}}) and stops its spinner; a failed request only stops the spinner.
 */
public class SubsInfoCallback extends NetworkResponseCallback {
    public final VectorFragment fragment;

    public SubsInfoCallback(Context context, VectorFragment fragment, Context activityContext) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void handleSuccess(String response, Response info, Request request) {
        super.handleSuccess(response, info, request);
        JSONArray users;
        try {
            users = new JSONObject(response).getJSONObject("getSubsInfo").getJSONArray("items");
        } catch (Exception e) {
            e.printStackTrace();
            users = new JSONArray();
        }
        final JSONArray items = users;
        postToHandler(() -> {
            try {
                fragment.items.clear();
                fragment.appendItems(items);
            } catch (Exception e) {
                ErrorReporter.getInstance().report(e);
            }
            fragment.hideLoading(true);
        });
    }

    @Override
    public void handleFailure(String body, Response info, Throwable tr) {
        super.handleFailure(body, info, tr);
        postToHandler(() -> fragment.hideLoading(true));
    }
}
