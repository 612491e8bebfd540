package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of the new-user intro page (layout_new_onboarding_exp).
 */
public final class NewOnboardingBinding {
    public final LinearLayout root;
    public final ImageView background;
    public final TextView description1;
    public final TextView description2;
    public final TextView description3;
    public final TextView mainCta;
    public final TextView title;

    public NewOnboardingBinding(LinearLayout root, ImageView background, TextView description1, TextView description2, TextView description3, TextView mainCta, TextView title) {
        this.root = root;
        this.background = background;
        this.description1 = description1;
        this.description2 = description2;
        this.description3 = description3;
        this.mainCta = mainCta;
        this.title = title;
    }
}
