package unnamed;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import lanmevia.mb32k.R;

/**
 * Lets the poster of a sponsor-only post pick the sponsor plans of the channel that may see it:
 * a checklist of the plans; Done stores the checked ones in selectedPlanKeys (plan index to plan
 * JSON) and rebuilds the post's planKeys.
 */
public class AudienceClickListener implements View.OnClickListener {
    public final SocialFeedNewPostFragment fragment;
    public final JSONArray plans;

    public AudienceClickListener(SocialFeedNewPostFragment fragment, JSONArray plans) {
        this.fragment = fragment;
        this.plans = plans;
    }

    @Override
    public void onClick(View view) {
        String[] names = new String[plans.length()];
        final boolean[] checked = new boolean[plans.length()];
        for (int i = 0; i < plans.length(); i++) {
            JSONObject plan = plans.optJSONObject(i);
            names[i] = plan == null ? "" : plan.optString("name", plan.optString("title"));
            checked[i] = fragment.selectedPlanKeys.containsKey(i);
        }
        new AlertDialog.Builder(fragment.activity)
                .setTitle(R.string.audience_sponsor_only)
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(R.string.done, (dialog, which) -> {
                    fragment.selectedPlanKeys.clear();
                    for (int i = 0; i < checked.length; i++) {
                        JSONObject plan = plans.optJSONObject(i);
                        if (checked[i] && plan != null) {
                            fragment.selectedPlanKeys.put(i, plan.toString());
                        }
                    }
                    fragment.updatePlanKeys();
                })
                .show();
    }
}
