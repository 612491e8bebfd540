package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;

/**
 * Spending the referral bonus (action consumeReferralBonus, ReferralBonusCallback): the outcome is
 * logged, and after a success the referral status is fetched again.
 */
public class ReferralBonusPage {

    /**
     * Logs whether spending the bonus on item (e.g. "remove_ads") got an answer from the server.
     */
    public static void trackResult(ReferralBonusPage page, MainPage activity, String item, boolean success) {
        JSONObject data = new JSONObject();
        try {
            data.put("item", item);
            data.put("success", success);
        } catch (JSONException e) {
            ErrorReporter.getInstance().report(e);
        }
        MixerBoxUtils.logEvent(activity, "consumeReferralBonus", data);
    }

    /**
     * Asks the server for the referral count and bonus again (action getReferralStatus).
     */
    public static void refresh(ReferralBonusPage page, MainPage activity) {
        ApiClient.get(ApiClient.getApiUrl(activity, "getReferralStatus"),
                new ReferralStatusCallback(new ReferralRepository(), activity, activity));
    }
}
