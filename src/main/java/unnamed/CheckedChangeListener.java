package unnamed;

import android.widget.CompoundButton;

import org.json.JSONException;
import org.json.JSONObject;

import lanmevia.mb32.utils.MixerBoxUtils;

/**
 * The settings switch for the new tab layout: stores the choice ("newtabexp20210528"), which
 * takes effect at the next start, and logs it.
 */
public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment fragment;

    public CheckedChangeListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (fragment.getActivity() == null) return;
        Preferences.putBoolean(fragment.getActivity(), "newtabexp20210528", isChecked);
        JSONObject params = new JSONObject();
        try {
            params.put("enabled", isChecked);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MixerBoxUtils.logEvent(fragment.getActivity(), "SwitchLayout", params);
    }
}
