/*
 * Runs an email-verification page that shows one of two layouts, chosen by a stored preference,
 * and lets the user ask the server whether their address is verified. startVerification shows a
 * spinner, then calls ApiRequests.checkEmailVerification with callbacks that lead to
 * onVerificationSuccess, which opens the main activity, or onVerificationFailed, which shows a
 * toast. The loading flag stops a second check from starting while one is running. userCancelled
 * is written by the buttons, back press and check results and read in onStop, which may schedule a
 * reminder notification job whose id is cancelled again in onResume. Most user actions are logged
 * as "EmailVerificationPage" analytics events.
 */
package lanmevia.mb32.onboarding;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import lanmevia.mb32.services.OnboardingNotificationService;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DiscoverCache;
import unnamed.ApiRequests;
import unnamed.OnboardingVerificationBinding;
import unnamed.VerificationBinding;
import androidx.lifecycle.ViewModelProvider;
import unnamed.Preferences;
import app.draritra.vlive.utils.ViewUtils;

/**
 * After onCreate passes its extras checks, exactly one of onboardingBinding and defaultBinding is
 * set; the UI helpers test them in that order.
 */
public class EmailVerificationLoginActivity extends AppCompatActivity {

    /**
     * Comes from a ViewModelProvider scoped to this activity and is used only to pass on the
     * verified email and its source.
     */
    public DiscoverCache viewModel;

    /**
     * Read from the "isLogIn" extra and handed unchanged to MixerBoxUtils.openMainActivity on
     * success.
     */
    public boolean isLogin;
    /**
     * Extras of the intent that created the activity; onNewIntent checks these rather than the new
     * intent's extras.
     */
    public Bundle intentExtras;
    public boolean onboardingEnabled = false;
    /**
     * True from the start of a server check until either callback runs; startVerification returns
     * early while it is set.
     */
    public boolean loading = false;
    /**
     * When false, onStop may schedule the reminder job. It is set by the onboarding cancel button,
     * back press, a manual check and success, and cleared by a failed check.
     */
    public boolean userCancelled = false;
    public VerificationBinding defaultBinding;
    public OnboardingVerificationBinding onboardingBinding;

    /**
     * Static, so it is shared by every instance of this activity; -1 means no job id has been
     * stored.
     */
    public static int jobId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no extras there is no email to verify, so the activity closes before any layout is
        // set.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }
        this.intentExtras = extras;

        // A missing key and an empty value both give "" here, and both close the page.
        String userEmail = extras.getString("userEmail", "");
        if ("".equals(userEmail)) {
            finish();
            return;
        }

        isLogin = intentExtras.getBoolean("isLogIn");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ViewModelProvider factory = new ViewModelProvider(this);
        this.viewModel = factory.get(DiscoverCache.class);

        // Defaults to false, so the shorter default layout is used unless the preference was
        // stored as true.
        onboardingEnabled = Preferences.getBoolean(this, "onboardingenable", false);

        if (onboardingEnabled) {
            // Each required child is looked up in turn, and a missing id throws at once with the
            // resource name, so a layout that drifts from this binding fails on creation, not on
            // first use.
            final View contentView = getLayoutInflater().inflate(R.layout.activity_onboarding_email_login_verification, null, false);
            int id;
            View contentView_ = contentView.findViewById(id = app.draritra.R.id.cancel_button);
            if(contentView_ == null)
                throw new NullPointerException("Missing required view with ID: " + contentView.getResources().getResourceName(id));
            Button cancelBtn = (Button)contentView_;
            contentView_ = contentView.findViewById(id = R.id.email_login_instruction_content);
            if(contentView_ == null)
                throw new NullPointerException("Missing required view with ID: " + contentView.getResources().getResourceName(id));
            TextView emailLoginInstructionContent = (TextView)contentView_;
            contentView_ = contentView.findViewById(id = R.id.email_login_instruction_title);
            if(contentView_ == null)
                throw new NullPointerException("Missing required view with ID: " + contentView.getResources().getResourceName(id));
            TextView emailLoginInstructionTitle = (TextView)contentView_;
            contentView_ = contentView.findViewById(id = R.id.ok_button);
            if(contentView_ == null)
                throw new NullPointerException("Missing required view with ID: " + contentView.getResources().getResourceName(id));
            Button okBtn = (Button)contentView_;
            contentView_ = contentView.findViewById(id = R.id.ok_button_layout);
            if(contentView_ == null)
                throw new NullPointerException("Missing required view with ID: " + contentView.getResources().getResourceName(id));
            ConstraintLayout okBtnLayout = (ConstraintLayout)contentView_;
            contentView_ = contentView.findViewById(id = R.id.progress);
            if(contentView_ == null)
                throw new NullPointerException("Missing required view with ID: " + contentView.getResources().getResourceName(id));
            ProgressBar progress = (ProgressBar)contentView_;
            contentView_ = contentView.findViewById(id = R.id.tv_hint);
            if(contentView_ == null)
                throw new NullPointerException("Missing required view with ID: " + contentView.getResources().getResourceName(id));
            TextView tvHint = (TextView)contentView_;
            contentView_ = contentView.findViewById(id = R.id.tv_notice);
            if(contentView_ == null)
                throw new NullPointerException("Missing required view with ID: " + contentView.getResources().getResourceName(id));
            TextView tvNotice = (TextView)contentView_;
            contentView_ = contentView.findViewById(id = R.id.tv_user_email);
            if(contentView_ == null)
                throw new NullPointerException("Missing required view with ID: " + contentView.getResources().getResourceName(id));
            TextView tvUserEmail = (TextView)contentView_;
            contentView_ = contentView.findViewById(id = R.id.tv_verify);
            if(contentView_ == null)
                throw new NullPointerException("Missing required view with ID: " + contentView.getResources().getResourceName(id));
            TextView tvVerify = (TextView)contentView_;
            // The inflated root is cast to ConstraintLayout, so both layouts must have a
            // ConstraintLayout as their root view.
            this.onboardingBinding = new OnboardingVerificationBinding((ConstraintLayout)contentView, cancelBtn, emailLoginInstructionContent, emailLoginInstructionTitle, okBtn, okBtnLayout, progress, tvHint, tvNotice, tvUserEmail, tvVerify);
            setContentView(onboardingBinding.root);
            onboardingBinding.tvUserEmail.setText(userEmail);
            // Setting userCancelled here stops onStop, which follows finish, from scheduling a
            // reminder.
            onboardingBinding.cancelButton.setOnClickListener(view -> {
                userCancelled = true;
                trackAction("cancel");
                finish();
            });
            // Launches the user's email app in a new task; the pause this causes is what onResume
            // uses to turn this button into a manual verify button.
            onboardingBinding.okButton.setOnClickListener(view -> {
                trackAction("openGmail");
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_APP_EMAIL);
                startActivity(intent);
            });
            trackAction("impression");
        } else {
            // The default layout binds only the first seven views; it has no hint, notice, email
            // or verify texts.
            final View contentView = getLayoutInflater().inflate(R.layout.fragment_email_login_verification, null, false);
            int id;
            View contentView_ = contentView.findViewById(id = app.draritra.R.id.cancel_button);
            if(contentView_ == null)
                throw new NullPointerException("Missing required view with ID: " + contentView.getResources().getResourceName(id));
            Button cancelBtn = (Button)contentView_;
            contentView_ = contentView.findViewById(id = R.id.email_login_instruction_content);
            if(contentView_ == null)
                throw new NullPointerException("Missing required view with ID: " + contentView.getResources().getResourceName(id));
            TextView emailLoginInstructionContent = (TextView)contentView_;
            contentView_ = contentView.findViewById(id = R.id.email_login_instruction_title);
            if(contentView_ == null)
                throw new NullPointerException("Missing required view with ID: " + contentView.getResources().getResourceName(id));
            TextView emailLoginInstructionTitle = (TextView)contentView_;
            contentView_ = contentView.findViewById(id = R.id.ok_button);
            if(contentView_ == null)
                throw new NullPointerException("Missing required view with ID: " + contentView.getResources().getResourceName(id));
            Button okBtn = (Button)contentView_;
            contentView_ = contentView.findViewById(id = R.id.ok_button_layout);
            if(contentView_ == null)
                throw new NullPointerException("Missing required view with ID: " + contentView.getResources().getResourceName(id));
            ConstraintLayout okBtnLayout = (ConstraintLayout)contentView_;
            contentView_ = contentView.findViewById(id = R.id.progress);
            if(contentView_ == null)
                throw new NullPointerException("Missing required view with ID: " + contentView.getResources().getResourceName(id));
            ProgressBar progress = (ProgressBar)contentView_;
            this.defaultBinding = new VerificationBinding((ConstraintLayout)contentView, cancelBtn, emailLoginInstructionContent, emailLoginInstructionTitle, okBtn, okBtnLayout, progress);
            setContentView(defaultBinding.root);
            defaultBinding.cancelButton.setOnClickListener(view -> {
                trackAction("cancel");
                finish();
            });
            // Here the button runs the server check directly, without a success toast.
            defaultBinding.okButton.setOnClickListener(view -> {
                trackEvent("verify", false);
                startVerification(false);
            });
            trackEvent("impression", false);
        }
    }

    /**
     * On success the page clears loading, sets userCancelled so no reminder is scheduled, records
     * that the new onboarding was shown, and logs success. It then reports the email, shows a
     * toast if asked, and opens the main activity with the original extras.
     */
    public void onVerificationSuccess(boolean showToast) {
        hideLoading();

        loading = false;
        userCancelled = true;
        Preferences.putBoolean(this, "hasshownewonboarding", true);
        try {
            JSONObject data = new JSONObject();
            data.put("success", true);
            MixerBoxUtils.logEvent(this, "EmailVerificationPage", data);
        } catch (Exception exception) {
        }

        String email = intentExtras.getString("userEmail");
        String from = intentExtras.getString("from");

        // onCreate already finished the page for an empty email, so this guard normally passes.
        if (!"".equals(email)) {
            viewModel.onEmailVerified(email, from);
        }

        if (showToast) {
            ViewUtils.showToast(this, getString(R.string.email_login_success_title), Toast.LENGTH_SHORT);
        }

        MixerBoxUtils.openMainActivity(this, isLogin, intentExtras);

        // A second event carries only the "from" source, and only when that extra is present and
        // not empty.
        try {
            JSONObject logExtras = new JSONObject();
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String logFrom = extras.getString("from");
                if (logFrom != null && !"".equals(logFrom)) {
                    logExtras.putOpt("from", logFrom);
                }
            }
            MixerBoxUtils.logEvent(this, "EmailVerificationPage", logExtras);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed check clears userCancelled, so leaving the page from onboarding afterwards lets
     * onStop schedule the reminder again.
     */
    public void onVerificationFailed() {
        loading = false;
        userCancelled = false;

        try {
            JSONObject data = new JSONObject();
            data.put("success", false);
            MixerBoxUtils.logEvent(this, "EmailVerificationPage", data);
        } catch (Exception exception) {
        }

        hideLoading();
        // The toast is skipped if the activity is already finishing or destroyed when this
        // callback runs.
        if (!isFinishing() && !isDestroyed()) {
            ViewUtils.showToast(this, getString(R.string.email_login_not_verified_toast), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Undoes the loading state set by startVerification: spinner hidden, button shown and enabled
     * again.
     */
    public final void hideLoading() {
        if (this.onboardingBinding != null) {
            onboardingBinding.progress.setVisibility(View.GONE);
            onboardingBinding.okButton.setVisibility(View.VISIBLE);
            onboardingBinding.okButton.setEnabled(true);
        } else if (this.defaultBinding != null) {
            defaultBinding.progress.setVisibility(View.GONE);
            defaultBinding.okButton.setVisibility(View.VISIBLE);
            defaultBinding.okButton.setEnabled(true);
        }
    }

    public final void trackAction(String action) {
        trackEvent(action, false);
    }

    /**
     * "manual" is added only for the "verify" action. For example, trackEvent("verify", true) logs
     * {"action":"verify","manual":true}, while trackEvent("cancel", true) logs
     * {"action":"cancel"}. Any exception is swallowed so that logging never breaks the UI.
     */
    public final void trackEvent(String action, boolean manual) {
        try {
            JSONObject data = new JSONObject();
            data.put("action", action);
            if ("verify".equals(action))
                data.put("manual", manual);
            MixerBoxUtils.logEvent(this, "EmailVerificationPage", data);
        } catch (Exception exception) {
        }
    }

    public final void cancelScheduledJob() {
        // -1 means no job was scheduled by this activity, so the JobScheduler is only asked to
        // cancel a real id.
        if (this.jobId != -1) {
            JobScheduler scheduler = (JobScheduler) getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            scheduler.cancel(this.jobId);
        }
    }

    /**
     * Two quick taps start only one request: the first sets loading, and the second returns here.
     * showToast is passed through to the success handler.
     */
    public final void startVerification(boolean showToast) {
        if (loading) {
            return;
        }
        loading = true;
        // The button is made invisible rather than gone, so it keeps its space in the layout while
        // the spinner shows.
        if (this.onboardingBinding != null) {
            onboardingBinding.progress.setVisibility(View.VISIBLE);
            onboardingBinding.okButton.setVisibility(View.INVISIBLE);
            onboardingBinding.okButton.setEnabled(false);
        } else if (this.defaultBinding != null) {
            defaultBinding.progress.setVisibility(View.VISIBLE);
            defaultBinding.okButton.setVisibility(View.INVISIBLE);
            defaultBinding.okButton.setEnabled(false);
        }
        // The success lambda keeps showToast; the failure path uses the method reference directly.
        ApiRequests.checkEmailVerification(this, () -> {
            onVerificationSuccess(showToast);
        }, this::onVerificationFailed, null);
    }

    @Override
    public void onBackPressed() {
        // userCancelled is set after the default back handling, which is still in time for the
        // onStop that follows the finish.
        super.onBackPressed();
        userCancelled = true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The stored extras from creation are checked here, not the extras of the intent just
        // delivered.
        if (this.intentExtras == null) {
            finish();
            return;
        }
        String userEmail = this.intentExtras.getString("userEmail", "");
        if ("".equals(userEmail)) {
            finish();
            return;
        }
        // A check started this way shows the success toast, unlike the button-triggered checks.
        startVerification(true);
    }

    /**
     * Set on the first pause and never cleared, so every later resume switches the onboarding
     * button again.
     */
    public boolean paused = false;
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Once the page is visible again, any reminder scheduled on a previous stop is withdrawn.
        cancelScheduledJob();

        // Back from the mail app: switch the button to a manual verification check
        if (onboardingEnabled && paused) {
            onboardingBinding.tvHint.setVisibility(View.VISIBLE);
            onboardingBinding.okButton.setText(getString(R.string.email_verification_page_verification_complete_button));
            // Replaces the listener that opened the email app, so after the user comes back the
            // same button asks the server instead.
            onboardingBinding.okButton.setOnClickListener(view -> {
                trackEvent("verify", true);
                startVerification(false);
                // Set after the check starts, so leaving during or after a manual check schedules
                // no reminder, whatever the result.
                userCancelled = true;
            });
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String from = extras.getString("from", "");
            // The recall notification is scheduled (when the server enables it) only when the page
            // was opened from onboarding and the user has not cancelled, backed out, started a
            // manual check or been verified.
            if (from.equals("onboarding") && !userCancelled) {
                // The old job is cancelled before a new one is scheduled, so at most one reminder
                // is pending. The returned id is stored so that onResume or a later stop can
                // cancel it.
                cancelScheduledJob();
                if (Preferences.getBoolean(this, "onboardingnotificationenable", false))
                    jobId = OnboardingNotificationService.schedule(this);
            }
        }
    }
}
