package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

/**
 * The referral page (MainPage.showReferral): the friends the user referred and the referral bonus
 * (getReferralStatus, ReferralStatusCallback), which the user spends on ad removal (action
 * consumeReferralBonus, ReferralBonusCallback); the outcome is logged, and after a success the
 * referral status is fetched again.
 */
public class ReferralBonusPage extends Fragment {
    public TextView countText;
    public TextView bonusText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refresh(this, (MainPage) getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainPage page = (MainPage) getActivity();
        View view = inflater.inflate(R.layout.fragment_referral_bonus, container, false);
        view.setBackgroundColor(ThemeManager.getBackgroundColor(page));
        countText = view.findViewById(R.id.tv_referral_count);
        bonusText = view.findViewById(R.id.tv_referral_bonus);
        countText.setTextColor(ThemeManager.getHeaderTextColor(page));
        bonusText.setTextColor(ThemeManager.getHeaderTextColor(page));
        showStatus(page);
        view.findViewById(R.id.btn_referral_remove_ads).setOnClickListener(v -> ApiClient.get(
                ApiClient.getApiUrl(page, "consumeReferralBonus") + "&item=remove_ads", new ReferralBonusCallback(this, page, page)));
        return view;
    }

    /** Shows the main page's referral count and bonus. */
    public void showStatus(MainPage page) {
        countText.setText(getString(R.string.referral_count, page.referralCount));
        bonusText.setText(getString(R.string.referral_bonus, page.referralBonus));
    }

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
