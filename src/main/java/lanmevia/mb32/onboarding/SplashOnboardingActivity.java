/*
 * Shows an onboarding splash with three text views in a shared typeface and passes the launching
 * intent's extras on to SearchOnboardingActivity. A tap on the root layout or on the next button
 * starts that activity and finishes this one, so back does not return here; only the root tap logs
 * an extra click event.
 */
package lanmevia.mb32.onboarding;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

public class SplashOnboardingActivity extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash_onboarding);

        Bundle extras = getIntent().getExtras();

        findViewById(R.id.rl_root).setOnClickListener(view -> onSplashClick(extras, view));

        findViewById(R.id.next_btn).setOnClickListener(view -> {
            Intent myIntent = new Intent(SplashOnboardingActivity.this, SearchOnboardingActivity.class);
            myIntent.putExtras(extras);
            startActivity(myIntent);
            finish();
        });
        MixerBoxUtils.logEvent(this, "SplashOnBoarding", null);

        TextView title = findViewById(R.id.tv_title);
        TextView des1 = findViewById(R.id.tv_des_1);
        TextView des2 = findViewById(R.id.tv_des_2);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Raleway-Regular.ttf");

        title.setTypeface(typeface);
        des1.setTypeface(typeface);
        des2.setTypeface(typeface);
    }

    /**
     * Same navigation as the next button, with one more logged event that marks a tap outside the
     * button.
     */
    public void onSplashClick(Bundle extras, View view)
    {
        MixerBoxUtils.logEvent(this, "SplashOnBoardingClickOutside", null);
        Intent myIntent = new Intent(SplashOnboardingActivity.this, SearchOnboardingActivity.class);
        myIntent.putExtras(extras);
        startActivity(myIntent);
        finish();
    }

}
