/*
 * Parses a podcast discover page response. For each imageSlider entry holding an item at the
 * configured index, it clears the page's loading state and hands that item to
 * DialogUtils.handleJsonAction on the UI thread.
 */
package unnamed;

import android.content.Context;

import lanmevia.mb32.MainPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;

public class PodcastDiscoverHandler extends NetworkResponseCallback {

    public final MainPage page;
    public final int index;

    public PodcastDiscoverHandler(MainPage page, Context context, int index) {
        super(context, true, false);
        this.page = page;
        this.index = index;
    }

    @Override
    public void handleSuccess(String responseString, Response reqInfo, Request respInfo) {
        super.handleSuccess(responseString, reqInfo, respInfo);
        // Malformed JSON or a missing getPodcastDiscoverPage or items key throws JSONException,
        // which is printed and ignored without clearing the loading state.
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            JSONObject item = jsonObject.getJSONObject("getPodcastDiscoverPage");
            JSONArray items = item.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject jsonItm = items.getJSONObject(i);
                if (jsonItm.optString("type").equals("imageSlider")) {
                    JSONArray subItems = jsonItm.optJSONArray("items");
                    //get nth item
                    if (subItems == null || subItems.length() <= index) continue;
                    JSONObject artistJson = subItems.getJSONObject(index);
                    // Each posted task captures its own artistJson, so several sliders each get
                    // their own action.
                    page.runOnUiThread(() -> {
                        page.setLoading(false);
                        DialogUtils.handleJsonAction(page, artistJson, null, null, null);
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
