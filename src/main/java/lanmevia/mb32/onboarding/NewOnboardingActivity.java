/*
 * Shows a single onboarding page with a title, three bulleted feature lines and a start button,
 * all using one asset font. onCreate inflates the layout, checks that every view exists, fills in
 * the texts and logs an impression. Tapping start logs the click and swaps the button text for a
 * loading label. It then stores hasshownewonboarding and hands isLogIn and the intent extras to
 * MixerBoxUtils.openNextScreen.
 */
package lanmevia.mb32.onboarding;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import unnamed.NewOnboardingBinding;
import unnamed.Preferences;
import unnamed.AnalyticsLogger;

public class NewOnboardingActivity extends AppCompatActivity {
    public NewOnboardingBinding binding;
    public Bundle extras;

    /**
     * The flag is stored before the next screen opens, and the loading text shows
     * "<dialog_loading>..." while that happens.
     */
    public void onStartClicked(View view) {
        MixerBoxUtils.logEvent(this, "ClickStartInOnBoardingPage", null);
        String text = getResources().getString(R.string.dialog_loading) + "...";
        binding.mainCta.setText(text);

        Preferences.putBoolean(this, "hasshownewonboarding", true);
        // extras must be non-null here; it comes straight from getIntent().getExtras() in
        // onCreate.
        boolean isLogIn = extras.getBoolean("isLogIn");
        MixerBoxUtils.openNextScreen(this, isLogIn, extras);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();

        // disable landscape
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        View contentView = getLayoutInflater().inflate(R.layout.layout_new_onboarding_exp, null, false);

        // Each required view is checked, and a NullPointerException naming the missing resource is
        // thrown before the binding is built.
        int id = R.id.background;
        ImageView background = contentView.findViewById(id);
        if (background == null) {

            throw new NullPointerException(
                    "Missing required view with ID: "
                            + contentView.getResources().getResourceName(id));
        }

        id = R.id.tv_description_1;
        TextView description1 = contentView.findViewById(id);
        if (description1 == null) {

            throw new NullPointerException(
                    "Missing required view with ID: "
                            + contentView.getResources().getResourceName(id));
        }

        id = R.id.tv_description_2;
        TextView description2 = contentView.findViewById(id);
        if (description2 == null) {

            throw new NullPointerException(
                    "Missing required view with ID: "
                            + contentView.getResources().getResourceName(id));
        }

        id = R.id.tv_description_3;
        TextView description3 = contentView.findViewById(id);
        if (description3 == null) {

            throw new NullPointerException(
                    "Missing required view with ID: "
                            + contentView.getResources().getResourceName(id));
        }

        id = R.id.tv_main_cta;
        TextView mainCta = contentView.findViewById(id);
        if (mainCta == null) {

            throw new NullPointerException(
                    "Missing required view with ID: "
                            + contentView.getResources().getResourceName(id));
        }

        id = R.id.tv_title;
        TextView title = contentView.findViewById(id);
        if (title == null) {

            throw new NullPointerException(
                    "Missing required view with ID: "
                            + contentView.getResources().getResourceName(id));
        }

        // The layout root must be a LinearLayout for this cast to succeed.
        binding = new NewOnboardingBinding((LinearLayout) contentView,
                background, description1, description2, description3,
                mainCta, title);
        setContentView(binding.root);

        // Each call loads the font from assets again; the file must exist there or createFromAsset
        // throws.
        binding.mainCta.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Avenir-Black.otf"));
        binding.title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Avenir-Black.otf"));
        binding.description1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Avenir-Black.otf"));
        binding.description2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Avenir-Black.otf"));
        binding.description3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Avenir-Black.otf"));

        // Each feature line starts with a bullet character followed by its string resource.
        binding.description1.setText(AnalyticsLogger.newBuilder("\u2022")
                .append(getResources().getString(R.string.easy_to_use)).toString());
        binding.description2.setText(AnalyticsLogger.newBuilder("\u2022")
                .append(getResources().getString(R.string.playlist_made_for_you)).toString());
        binding.description3.setText(AnalyticsLogger.newBuilder("\u2022")
                .append(getResources().getString(R.string.find_any)).toString());
        MixerBoxUtils.setTextWithStyle(binding.mainCta,
                getResources().getString(R.string.get_started));
        // Logged once for each onCreate, so the impression is logged again whenever the activity
        // is recreated.
        MixerBoxUtils.logEvent(this, "OnboardingImpression", null);

        binding.mainCta.setOnClickListener(this::onStartClicked);
    }
}
