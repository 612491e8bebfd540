package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

import lanmevia.mb32.onboarding.SearchOnboardingActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;

public class SearchOnboardingTask extends NetworkResponseCallback {
    public final SearchOnboardingActivity activity;

    public SearchOnboardingTask (SearchOnboardingActivity activity, Context context) {
        super(context, true, false);
        this.activity = activity;

    }

    @Override
    public void handleSuccess(String responseData, Response response, Request request) {
        super.handleSuccess(responseData, response, request);

        activity.suggestions = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(responseData);
            JSONObject categoryObj = jsonObject.getJSONObject("getPopularSearchedTerms");
            JSONArray itemsArray = categoryObj.getJSONArray("items");
            final int itemLen = itemsArray.length();

            for (int i=0; i<itemLen; i++) {
                if (i<10) {
                    String entryObj = itemsArray.get(i).toString();
                    try {
                        JSONObject obj = new JSONObject(entryObj);
                        String text = obj.getString("text");
                        String infoStr = "";
                        if (!obj.isNull("artist")) {
                            infoStr = obj.getString("artist");
                        }

                        String thumbnailUrl = "";
                        if (!obj.isNull("thumbnail")) {
                            thumbnailUrl = obj.getString("thumbnail");
                        }

                        activity.suggestions.add(new SearchItem(1, text, thumbnailUrl, infoStr));
                    }
                    catch (JSONException e) {
                        activity.suggestions.add(new SearchItem(1, entryObj, "", ""));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        postToHandler(this::showSuggestions);
    }

    public void showSuggestions() {
        if (activity.searchAdapter != null && activity.suggestions != null) {
            activity.searchAdapter.setItems(activity.suggestions, false);
        }
        if (activity.searchAdapter != null) {
            activity.searchAdapter.filter.filter("");
        }
        activity.searchEditText.requestFocus();
        // Show the soft keyboard for the focused view
        try {
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(currentFocus, InputMethodManager.SHOW_FORCED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.onShown();
    }
}
