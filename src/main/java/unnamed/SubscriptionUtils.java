package unnamed;

import android.content.Context;

import org.json.JSONObject;
import android.content.Intent;
import lanmevia.mb32.virtualcurrency.VirtualCurrencyInitService;
import android.app.Activity;
import android.view.View;
import android.widget.Toast;
import android.net.Uri;
import java.io.IOException;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import app.draritra.vlive.utils.ViewUtils;
import lanmevia.mb32.MainPage;
import org.json.JSONException;
import okhttp3.Request;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

/**
 * The user's virtual-currency state as the server last sent it (VirtualCurrencyInitService
 * stores it): coins, the items on sale, what was bought, achievements and the spam warning.
 */
public class SubscriptionUtils {
    /** Whether the server asks to warn the user about spamming. */
    public static boolean spamWarn;
    /** The user's achievements, as last received. */
    public static JSONObject achievements = new JSONObject();

    public static void setAchievements(JSONObject json) {
        achievements = json;
    }

    /** The items the user has bought (themes under "appTheme"), "{}" when none are known. */
    public static String getThemeJson(Context context) {
        return Preferences.getPreferences(context).getString("boughtExpenditures", "{}");
    }

    /** The items that can be bought with coins (themes included), "{}" when none are known. */
    public static String getRemoteConfig(Context context) {
        return Preferences.getPreferences(context).getString("expenditures", "{}");
    }

    /**
     * Whether the user holds the paid ad-free subscription, as the purchase flow stored it
     * (preference "adfreesubscribed"). The billing service answers unpaid, so nothing sets it.
     */
    public static boolean isSubscribed(Context context) {
        return Preferences.getBoolean(context, "adfreesubscribed", false);
    }

    /** The user's coins, as the server last reported them ("deposit"). */
    public static int getCoinBalance(Context context) {
        return Preferences.getPreferences(context).getInt("deposit", 0);
    }

    /** Whether the user has bought the removal of banner ads with coins. */
    public static boolean isPremium(Context context) {
        return Preferences.getPreferences(context).getBoolean("removeBannerAd", false);
    }

    /** Asks the server again for the virtual-currency state (coins, items, purchases). */
    public static void refreshSubscription(Context context) {
        if (context == null) return;
        context.startService(new Intent(context, VirtualCurrencyInitService.class).putExtra("hasInit", true));
    }

    /**
     * Spends coins on one item on sale (type "appTheme", "removeBannerAd"...; key its id): the
     * server takes the coins, then the state is fetched again. The button stays disabled while the
     * request runs.
     */
    public static void unlockItem(final Context context, String type, String key, JSONObject config, final View button) {
        if (button != null) button.setEnabled(false);
        String url = ApiClient.getApiUrl(context, "unlockExpenditure") + "&type=" + Uri.encode(type) + "&key=" + Uri.encode(key);
        ApiClient.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = response.isSuccessful();
                response.close();
                done(ok);
            }

            private void done(final boolean ok) {
                if (ok) {
                    refreshSubscription(context);
                }
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(() -> {
                        if (button != null) button.setEnabled(true);
                        if (!ok) ViewUtils.showToast(context, "Please try again later", Toast.LENGTH_SHORT);
                    });
                }
            }
        });
    }

    /** Sends a promotion code to the server; the coins it gives show after the state is fetched again. */
    public static void redeemPromoCode(final Context context, String code) {
        String url = ApiClient.getApiUrl(context, "redeemPromoCode") + "&code=" + Uri.encode(code);
        ApiClient.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ViewUtils.showToast(context, "Please try again later", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = response.isSuccessful();
                response.close();
                if (ok) {
                    refreshSubscription(context);
                }
                ViewUtils.showToast(context, ok ? "Code redeemed" : "This code is not valid", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Reports a user action (doSearch, createPlaylist, updateProfilePicture ...) that counts
     * towards achievements; an answer carrying "achievements" replaces the ones kept here.
     */
    public static void recordAction(MainPage page, String action) {
        String url = ApiClient.getApiUrl(page, "recordAction") + "&action=" + Uri.encode(action);
        ApiClient.get(url, new NetworkResponseCallback(page) {
            @Override
            public void handleSuccess(String responseBody, okhttp3.Response info, okhttp3.Request request) {
                super.handleSuccess(responseBody, info, request);
                try {
                    JSONObject answer = new JSONObject(responseBody);
                    if (!answer.isNull("achievements")) {
                        setAchievements(answer.getJSONObject("achievements"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports a user action that can earn an achievement ("doSearch", "createPlaylist", ...) to
     * the server (action recordAction); achievements in the answer replace the stored ones.
     */
    public static void recordAction(Context context, String action) {
        String url = ApiClient.getApiUrl(context, "recordAction") + "&action=" + Uri.encode(action);
        ApiClient.get(url, new NetworkResponseCallback(context, false, false) {
            @Override
            public void handleSuccess(String body, Response info, Request request) {
                super.handleSuccess(body, info, request);
                try {
                    JSONObject achievements = new JSONObject(body).optJSONObject("achievements");
                    if (achievements != null)
                        setAchievements(achievements);
                } catch (JSONException e) {
                    ErrorReporter.getInstance().report(e);
                }
            }
        });
    }

    /** Whether the server has the virtual currency on for this user (coins can be claimed). */
    public static boolean isFreeCoinAvailable(Context context) {
        return Preferences.getPreferences(context).getBoolean("enabled", false);
    }

    /** The open coin page (a feed page that refreshCoinStatus fills). */
    public static WeakReference<PodcastFeedFragment> coinFragment = new WeakReference<>(null);

    public static void setCoinFragment(Context context, PodcastFeedFragment fragment) {
        coinFragment = new WeakReference<>(fragment);
    }

    /**
     * Shows the user's coins as last reported on the open coin page, and asks the server again for
     * the virtual-currency state.
     */
    public static void refreshCoinStatus(Context page) {
        PodcastFeedFragment fragment = coinFragment.get();
        if (fragment != null) {
            ArrayList<ContainerItem> rows = new ArrayList<>();
            try {
                JSONObject row = new JSONObject();
                row.put("type", "hintText");
                row.put("text", page.getString(R.string.coin_balance, getCoinBalance(page)));
                row.put("textSize", 18);
                row.put("textColor", ThemeManager.getTextColor(page));
                MixerBoxUtils.addContainerItems(rows, row, page, 0, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            fragment.setItems(rows);
        }
        refreshSubscription(page);
    }
}
