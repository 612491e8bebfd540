package unnamed;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;

import org.json.JSONArray;

import java.util.Locale;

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
        JSONArray blocked = Preferences.getJsonArray(application, "emsblockdomain");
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
}
