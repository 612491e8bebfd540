package unnamed;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;

import lanmevia.mb32.MainPage;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Receives the FAQ file of FaqFragment: {"topQuestions":[{name,html}], "categories":[{"name":..,
 * "questions":[{name,html}]}]}. Stores it on the MainPage, then shows the menu.
 */
public class FaqLoadCallback implements Callback {
    public final FaqFragment fragment;
    public final Activity activity;

    public FaqLoadCallback(FaqFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        activity.runOnUiThread(() -> fragment.progressBar.setVisibility(View.GONE));
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        String body = response.body().string();
        try {
            Gson gson = new Gson();
            JSONObject json = new JSONObject(body);
            FaqFragment.FaqItem[] top = gson.fromJson(json.optJSONArray("topQuestions") == null ? "[]"
                    : json.getJSONArray("topQuestions").toString(), FaqFragment.FaqItem[].class);
            JSONArray categories = json.optJSONArray("categories");
            int count = categories == null ? 0 : categories.length();
            String[] names = new String[count];
            FaqFragment.FaqItem[][] questions = new FaqFragment.FaqItem[count][];
            for (int i = 0; i < count; i++) {
                JSONObject category = categories.getJSONObject(i);
                names[i] = category.optString("name");
                questions[i] = gson.fromJson(category.optJSONArray("questions") == null ? "[]"
                        : category.getJSONArray("questions").toString(), FaqFragment.FaqItem[].class);
            }
            activity.runOnUiThread(() -> {
                MainPage mainPage = (MainPage) activity;
                mainPage.topQuestions = top;
                mainPage.faqCategories = names;
                mainPage.faqQuestions = questions;
                fragment.categoryNames = names;
                fragment.progressBar.setVisibility(View.GONE);
                fragment.menuContainer.setVisibility(View.VISIBLE);
                fragment.populateMenu();
                fragment.clickEnabled = true;
            });
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
            activity.runOnUiThread(() -> fragment.progressBar.setVisibility(View.GONE));
        }
    }
}
