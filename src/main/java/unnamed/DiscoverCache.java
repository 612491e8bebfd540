package unnamed;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;

import org.json.JSONArray;

import java.util.Locale;
import androidx.lifecycle.MutableLiveData;
import android.net.Uri;
import okhttp3.Request;
import okhttp3.Response;
import lanmevia.mb32.utils.MixerBoxUtils;
import org.json.JSONObject;
import org.json.JSONException;
import java.util.HashSet;

/**
 * The view model the screens share for the user's email: which addresses are accepted for email
 * login, and the address once it is verified.
 */
public class DiscoverCache extends AndroidViewModel {
    /**
     * The mail domains that email login refuses ("emsblockdomain" in the remote settings), as the
     * warning message names them.
     */
    public String unsupportedEmailText;

    public DiscoverCache(Application application) {
        super(application);
        loadUnsupportedEmailText();
    }

    /** Names the blocked domains stored now ("emsblockdomain") in unsupportedEmailText. */
    public void loadUnsupportedEmailText() {
        JSONArray blocked = Preferences.getJsonArray(getApplication(), "emsblockdomain");
        StringBuilder text = new StringBuilder();
        for (int i = 0; blocked != null && i < blocked.length(); i++) {
            if (text.length() > 0) text.append(", ");
            text.append(blocked.optString(i));
        }
        unsupportedEmailText = text.toString();
    }

    public boolean isEmailInputValid(String input) {
        return ApiRequests.isValidEmail(input);
    }

    /**
     * A valid address whose domain is not blocked.
     */
    public boolean isSupportedEmail(String email) {
        if (!isEmailInputValid(email)) {
            return false;
        }
        String domain = email.substring(email.lastIndexOf('@') + 1).toLowerCase(Locale.ENGLISH);
        JSONArray blocked = Preferences.getJsonArray(getApplication(), "emsblockdomain");
        for (int i = 0; blocked != null && i < blocked.length(); i++) {
            if (domain.equals(blocked.optString(i).toLowerCase(Locale.ENGLISH))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps the verified address as the user's email.
     */
    public void onEmailVerified(String email, String from) {
        if (!TextUtils.isEmpty(email)) {
            Preferences.putString(getApplication(), "useremail", email);
        }
    }

    /**
     * The page this model serves, sent as "from" with a subscription.
     */
    public String pageName = "";

    /**
     * true once the email newsletter subscription went through, false when it failed.
     */
    public final MutableLiveData<Boolean> subscribeResult = new MutableLiveData<>();

    /**
     * The user's email as last kept ("useremail"), "" when none.
     */
    public String getEmail() {
        return Preferences.getString(getApplication(), "useremail", "");
    }

    /**
     * Subscribes email to the newsletter (action subscribeEmail); the outcome goes to
     * subscribeResult. An unsupported address is refused at once.
     */
    public void subscribe(String email) {
        String address = email.trim();
        if (!isSupportedEmail(address)) {
            subscribeResult.postValue(false);
            return;
        }
        String url = ApiClient.getApiUrl(getApplication(), "subscribeEmail") + "&email=" + Uri.encode(address)
                + "&from=" + Uri.encode(pageName);
        ApiClient.get(url, new NetworkResponseCallback(getApplication()) {
            @Override
            public void handleSuccess(String responseBody, Response info, Request request) {
                super.handleSuccess(responseBody, info, request);
                onEmailVerified(address, pageName);
                subscribeResult.postValue(true);
            }

            @Override
            public void handleFailure(String body, Response info, Throwable tr) {
                super.handleFailure(body, info, tr);
                subscribeResult.postValue(false);
            }
        });
    }

    /**
     * The email login started from the forced email prompt page went through: logged as the
     * prompt page's "verified" action.
     */
    public void checkLoginPrompt(String from) {
        JSONObject data = new JSONObject();
        try {
            data.put("action", "verified");
            data.put("from", from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MixerBoxUtils.logEvent(getApplication(), "LoginWithEMSPromptPage", data);
    }

    /**
     * The keys of the vector pages whose rows are kept on the device (see saveRows).
     */
    public final HashSet<String> cachedKeys = new HashSet<>();

    /**
     * Keeps the rows of a page on the device under a key ("discover", or a vector page's cache
     * key), for showing them before the next answer arrives.
     */
    public void saveRows(String key, JSONArray rows) {
        Preferences.putJsonArray(getApplication(), "pagecache_" + key, rows);
    }

    /**
     * The signed-in account's id ("userid"), empty for a guest.
     */
    public String getUserId() {
        return Preferences.getString(getApplication(), "userid", "");
    }

    /** true when the signed-in account is a new one (the settings page then hides the subscribe row). */
    public final MutableLiveData<Boolean> isNewAccount = new MutableLiveData<>();

    /**
     * Email prompt settings from the sysinfo (SystemInfoReceiver): the embedded image row
     * ("emsEmbeddedImage", type banner), its display probability (1.0 by default) and the
     * prompt's trigger interval ("emsdialogtriggertimeinterval", 4 by default).
     */
    public JSONObject emsEmbeddedImage;
    public double emsDisplayProbability = 1.0;
    public int emsDialogTriggerInterval = 4;
}
