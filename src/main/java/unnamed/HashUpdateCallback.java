/*
 * Handles the reply to a sponsor-tab hash request and decides whether to show a sponsor badge on
 * MainPage's tab bar. A changed hash is stored and resets the saved clicked flag, so the badge
 * shows again. Whenever that flag is unset after a success, a parse error or a network failure,
 * badge A or badge B is shown, depending on page.useSponsorBadgeA. Badge updates are handed to
 * postToHandler rather than made inline.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import lanmevia.mb32.MainPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;

public class HashUpdateCallback extends NetworkResponseCallback {
    public final MainPage page;
    public final String currentHash;

    public HashUpdateCallback(MainPage page, Context context, String currentHash) {
        super(context, true, false);
        this.page = page;
        this.currentHash = currentHash;
    }

    @Override
    public void handleFailure(String content, @NonNull Response request, Throwable exception) {
        super.handleFailure(content, request, exception);

        // A failed request still shows the badge unless the user has already clicked it.
        if (!Preferences.getBoolean(page, "sponsortabupdatehashclick", false)) {
            if (page.useSponsorBadgeA) {
                postToHandler(this::showCardA);
            } else {
                postToHandler(this::showCardB);
            }
        }
    }

    @Override
    public void handleSuccess(String content, @NonNull Response request, @NonNull Request response) {
        super.handleSuccess(content, request, response);

        try {
            // Expected shape: an object getUpdateHash holding a results array whose first element
            // carries hash. A missing object or array skips the update silently.
            JSONObject jsonObject = new JSONObject(content);
            jsonObject = jsonObject.optJSONObject("getUpdateHash");
            if (jsonObject != null) {
                JSONArray results = jsonObject.optJSONArray("results");
                if (results != null) {
                    // An empty results array throws JSONException here, which lands in the error
                    // branch below.
                    JSONObject firstResult = results.getJSONObject(0);
                    String newHash = firstResult.optString("hash");

                    // currentHash must be non-null. Example: stored hash a1 and server hash b2
                    // clear the clicked flag and save b2, so the badge reappears.
                    if (!currentHash.equals(newHash)) {
                        Preferences.putBoolean(page, "sponsortabupdatehashclick", false);
                        Preferences.putString(page, "sponsortabupdatehash", newHash);
                    }
                }
            }
            // The flag is read again after the possible reset above, so a new hash shows the badge
            // even if the old one was clicked.
            if (!Preferences.getBoolean(page, "sponsortabupdatehashclick", false)) {
                if (page.useSponsorBadgeA) {
                    postToHandler(this::showCardAOnUpdate);
                } else {
                    postToHandler(this::showCardBOnUpdate);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (!Preferences.getBoolean(page, "sponsortabupdatehashclick", false)) {
                if (page.useSponsorBadgeA) {
                    postToHandler(this::showCardAOnError);
                } else {
                    postToHandler(this::showCardBOnError);
                }
            }
        }
    }

    /**
     * Each show method makes the chosen badge visible and paints its card with
     * ThemeManager.backgroundNormalColor; the six differ only in which badge they touch.
     */
    public void showCardA() {
        page.binding.tabBar.sponsorBadgeA.setVisibility(View.VISIBLE);
        page.binding.tabBar.sponsorBadgeA.setCardBackgroundColor(ThemeManager.backgroundNormalColor);
    }

    public void showCardB() {
        page.binding.tabBar.sponsorBadgeB.setVisibility(View.VISIBLE);
        page.binding.tabBar.sponsorBadgeB.setCardBackgroundColor(ThemeManager.backgroundNormalColor);
    }

    public void showCardAOnUpdate() {
        page.binding.tabBar.sponsorBadgeA.setVisibility(View.VISIBLE);
        page.binding.tabBar.sponsorBadgeA.setCardBackgroundColor(ThemeManager.backgroundNormalColor);
    }

    public void showCardBOnUpdate() {
        page.binding.tabBar.sponsorBadgeB.setVisibility(View.VISIBLE);
        page.binding.tabBar.sponsorBadgeB.setCardBackgroundColor(ThemeManager.backgroundNormalColor);
    }

    public void showCardAOnError() {
        page.binding.tabBar.sponsorBadgeA.setVisibility(View.VISIBLE);
        page.binding.tabBar.sponsorBadgeA.setCardBackgroundColor(ThemeManager.backgroundNormalColor);
    }

    public void showCardBOnError() {
        page.binding.tabBar.sponsorBadgeB.setVisibility(View.VISIBLE);
        page.binding.tabBar.sponsorBadgeB.setCardBackgroundColor(ThemeManager.backgroundNormalColor);
    }
}
