/*
 * Callback for a paged related-users request. On success it parses the response on the handler
 * thread, stores the page's next cursor on the fragment, appends its items and refreshes the
 * adapter. If the fragment has an infinite-scroll listener, it then queues scheduleRefresh to
 * clear that listener's loading flag and hide its loading indicator.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;

public class RelatedUsersPageHandler extends NetworkResponseCallback {

    public final PageListFragment pageState;

    public RelatedUsersPageHandler(PageListFragment pageState, Context context) {
        super(context, true, false);
        this.pageState = pageState;
    }

    @Override
    public void handleSuccess(String response, Response requestInfo, Request responseInfo) {
        super.handleSuccess(response, requestInfo, responseInfo);
        // The rows are added on the main thread, which reads them.
        postToHandler(() -> { try {
            JSONObject jsonObject = new JSONObject(response);
            // A response without getPage changes nothing, and optJSONObject leaves nextPage null
            // when next is absent.
            if (jsonObject.has("getPage")) {
                jsonObject = jsonObject.getJSONObject("getPage");
                JSONArray jsonArray = jsonObject.getJSONArray("items");
                pageState.nextPage = jsonObject.optJSONObject("next");
                pageState.appendItems(jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSON error, because it sits outside the try.
        pageState.refreshAdapter(); });
        if (pageState.scrollListener != null) {
            postToHandler(this::scheduleRefresh);
        }
    }

    public void scheduleRefresh() {
        PageListFragment.InfiniteScrollListener scrollListener = pageState.scrollListener;
        scrollListener.loadInProgress = false;
        pageState.progressBar.post(scrollListener::hideLoading);
    }
}
