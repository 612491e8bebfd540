/*
 * Handles the network response for a referral status request. On success it reads the count and
 * bonus, stores them on the main page, logs an analytics event with the stored values, and posts a
 * status refresh to the handler.
 */
package unnamed;

import android.content.Context;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;

import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;

public class ReferralStatusCallback extends NetworkResponseCallback {

    public final ReferralRepository referralRepository;
    public final MainPage mainPage;

    public ReferralStatusCallback(ReferralRepository referralRepository, Context context, MainPage mainPage) {
        // The two flags are passed straight to the base callback, which decides how they are used.
        super(context, true, false);
        this.referralRepository = referralRepository;
        this.mainPage = mainPage;
    }

    @Override
    public void handleFailure(final String responseString, Response requestInfo, Throwable throwable) {
        super.handleFailure(responseString, requestInfo, throwable);
    }

    @Override
    public void handleSuccess(final String responseString, Response requestInfo, Request responseInfo) {
        super.handleSuccess(responseString, requestInfo, responseInfo);

        try {
            JSONObject object = new JSONObject(responseString);
            // getJSONObject throws when the key is missing or not an object, and the catch block
            // below swallows that, so a missing section leaves the page values untouched.
            JSONObject referralStatus = object.getJSONObject("getReferralStatus");
            if (referralStatus != null) {
                // Each field is updated only if present; an absent key keeps the page's previous
                // value, and a present key with a value that can't be read as an int stores 0.
                if (referralStatus.has("referralCount")) {
                    mainPage.referralCount = referralStatus.optInt("referralCount");
                }
                if (referralStatus.has("referralBonus")) {
                    mainPage.referralBonus = referralStatus.optInt("referralBonus");
                }
                // The logged values are read back from the page, so they show the previous values
                // for any key the response left out.
                JSONObject data = new JSONObject();
                data.put("cnt", mainPage.referralCount);
                data.put("bonus", mainPage.referralBonus);
                MixerBoxUtils.logEvent(mainPage, "updateReferralStatus", data);
                // The refresh is posted to the handler rather than run here, so it runs later on
                // the handler's thread instead of inside the response callback.
                postToHandler(() -> {
                    ReferralRepository.refreshStatus(referralRepository, mainPage);
                });
            }
        } catch (Exception ignored) {

        }
    }
}
