package unnamed;

import android.app.Activity;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Answer of getRelatedUsers: {"getRelatedUsers": {"items": [account, ...]}}. Each account becomes
 * a RelatedAccountItem row of the fragment's list; with none, the empty hint shows.
 */
public class RelatedUsersCallback extends NetworkResponseCallback {

    public final RelatedAccountFragment fragment;
    public final Activity activity;

    public RelatedUsersCallback(RelatedAccountFragment fragment, Activity activity) {
        super(activity);
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void handleSuccess(String responseBody, Response info, Request request) {
        super.handleSuccess(responseBody, info, request);
        JSONArray items = null;
        try {
            JSONObject answer = new JSONObject(responseBody).optJSONObject("getRelatedUsers");
            items = answer == null ? null : answer.optJSONArray("items");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final JSONArray accounts = items;
        activity.runOnUiThread(() -> {
            fragment.relatedUsers.clear();
            for (int i = 0; accounts != null && i < accounts.length(); i++) {
                JSONObject account = accounts.optJSONObject(i);
                if (account != null) {
                    fragment.relatedUsers.add(new RelatedAccountItem(activity, account));
                }
            }
            fragment.progressBar.setVisibility(View.GONE);
            fragment.emptyHintView.setVisibility(fragment.relatedUsers.isEmpty() ? View.VISIBLE : View.GONE);
            if (fragment.adapter != null) {
                fragment.adapter.replaceItems(fragment.relatedUsers);
            }
        });
    }

    @Override
    public void handleFailure(String body, Response info, Throwable tr) {
        super.handleFailure(body, info, tr);
        activity.runOnUiThread(() -> {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.emptyHintView.setVisibility(View.VISIBLE);
        });
    }
}
