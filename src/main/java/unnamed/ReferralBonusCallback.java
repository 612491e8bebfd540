/*
 * Handles the server's reply to a consumeReferralBonus request, tracked under remove_ads, for a
 * ReferralBonusPage shown in MainPage. A failed request or unreadable reply shows a try-again
 * toast. A parsed reply is tracked and stores the returned bonus balance on the activity. It then
 * either shows success and refreshes the subscription and the page, or shows the server's reason.
 */
package unnamed;

import android.content.Context;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import app.draritra.vlive.utils.ViewUtils;

public class ReferralBonusCallback extends NetworkResponseCallback {
    public final MainPage activity;
    public final ReferralBonusPage owner;

    public ReferralBonusCallback(ReferralBonusPage source, Context c, MainPage a) {
        super(c, true, false);
        this.owner = source;
        this.activity = a;
    }

    @Override
    public void handleFailure(String responseString, Response request, Throwable e) {
        super.handleFailure(responseString, request, e);
        ReferralBonusPage.trackResult(owner, activity, "remove_ads", false);
        ViewUtils.showToast(activity, activity.getResources().getString(R.string.try_again_later), 0);
    }

    @Override
    public void handleSuccess(String response, Response request, Request apiResponse) {
        super.handleSuccess(response, request, apiResponse);
        try {
            JSONObject result = new JSONObject(response).getJSONObject("consumeReferralBonus");
            // A missing consumeReferralBonus key makes getJSONObject throw, which leads to the
            // catch below and its toast.
            if (result == null) return;
            boolean success = result.optBoolean("success");
            // Tracked with the success flag reported by the server.
            ReferralBonusPage.trackResult(owner, activity, "remove_ads", success);
            // Defaults to 0 when the reply omits referralBonus, and is stored on both success and
            // failure.
            activity.referralBonus = result.optInt("referralBonus", 0);
            if (success) {
                // Toasts and refreshes are posted through postToHandler rather than run in this
                // callback.
                postToHandler(() -> {
                    ViewUtils.showToast(activity, activity.getResources().getString(R.string.success), 0);
                    SubscriptionUtils.refreshSubscription(activity);
                    ReferralBonusPage.refresh(owner, activity);
                });
            } else {
                // An empty or missing reason falls back to the generic try-again text.
                String reason = result.optString("reason", "");
                postToHandler(() -> {
                    if (reason.isEmpty()) {
                        ViewUtils.showToast(activity, activity.getResources().getString(R.string.try_again_later), 0);
                    } else {
                        ViewUtils.showToast(activity, reason, 0);
                    }
                });
            }
        } catch (Exception ex) {
            ViewUtils.showToast(activity, activity.getResources().getString(R.string.try_again_later), 0);
        }
    }
}
