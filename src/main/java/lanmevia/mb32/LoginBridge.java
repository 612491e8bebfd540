package lanmevia.mb32;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.flurry.android.FlurryAgent;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import lanmevia.mb32.badgecount.IncreaseBadgeCountWorker;
import lanmevia.mb32.onboarding.NewOnboardingActivity;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import unnamed.ApiRequests;
import unnamed.Preferences;

// This activity is shown when launching
// it checks the state of current app (mixerbox or mixerboss)
// and check whether shows onboarding page
// or the main page
public class LoginBridge extends AppCompatActivity {

    public Intent intent;

    public void openOnboarding() {
        Preferences.getBoolean(this, "onboardingenable", false);
        intent.setClass(this, NewOnboardingActivity.class);
        startActivity(intent);
        finish();
    }

    public final void openMainPage() {
        Preferences.getString(this, "keyfcmtoken", "");
        ApiRequests.prepare(this, () -> {
            intent.setClass(this, MainPage.class);
            startActivity(intent);
            finish();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mixerbox);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        // After this the extras always hold "isLogIn": a missing key is stored as false, while an
        // existing true value is left as it is.
        if (!extras.containsKey("isLogIn") || !extras.getBoolean("isLogIn")) {
            extras.putBoolean("isLogIn", false);
        }
        MyApplication.isDebugMode = true;
        // The launcher badge rises each day until the feed is shown (it resets the count) or the
        // count reaches 1000 (the worker ends this work).
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("IncreaseBadgeCountWorker", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(IncreaseBadgeCountWorker.class, 1, TimeUnit.DAYS).build());

        // Kept in a field so the callbacks that open the next screen later reuse these same
        // extras.
        intent = new Intent();
        intent.putExtras(extras);

        // if mixerboss is not present in your phone
        // and this is your first time opening the app
        // show the onboarding page
        // else show the main page
        ArrayList<String> packages = new ArrayList<>();
        MixerBoxUtils.collectInstalledPackages(this, packages);
        boolean exists = false;
        for (String p : packages) {
            if (p.equals("lanmevia.mb32b")) {
                exists = true;
                break;
            }
        }

        boolean shouldShowOnboarding = false;
        // Onboarding needs the package to be absent and the open count to be exactly 0; the
        // default of -1, meaning no stored count, never qualifies.
        if (!exists && Preferences.getInt(this, "opentimecount", -1) == 0) {
            shouldShowOnboarding = !Preferences.getBoolean(this, "hasshownewonboarding", false);
        }

        if (shouldShowOnboarding) {
            Preferences.getString(this, "keyfcmtoken", "");
            ApiRequests.prepare(this, this::openOnboarding);
        } else {
            if (Preferences.getString(this, "keyfcmtoken", "").isEmpty()) {
                // With no cached token, fetch one first; the main page opens whether or not the
                // fetch succeeds, and only a successful non-null token is stored.
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                    if (task.isSuccessful() && task.getResult() != null) {
                        Preferences.putString(this, "keyfcmtoken", task.getResult());
                    }
                    openMainPage();
                });
            } else {
                Preferences.getString(this, "keyfcmtoken", "");
                ApiRequests.prepare(this, () -> {
                    intent.setClass(this, MainPage.class);
                    startActivity(intent);
                    // Finishing removes this activity, so going back does not return to it.
                    finish();
                });
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    public void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }
}
