/*
 * Shows the login onboarding screen in one of two layouts, chosen by the "onboardingenable"
 * preference. The cross-ref layout has an inline email field, a bottom sheet of other login
 * methods and a skip control that can appear later. The default layout has guest, email and
 * Facebook buttons, and a guest confirmation bottom sheet. The email, skip, guest-continue and
 * cross-ref Facebook paths set proceeded. onStop reads proceeded to decide whether to schedule a
 * recall notification, and onResume cancels a job recorded in the static jobId. A valid address
 * saves the user email and starts EmailVerificationLoginActivity with the intent extras plus
 * "from" and "userEmail".
 */
package lanmevia.mb32.onboarding;

import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.facebook.CallbackManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import lanmevia.mb32.services.OnboardingNotificationService;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CrossRefLoginBinding;
import unnamed.PromptLoginBinding;
import unnamed.DiscoverCache;
import unnamed.LoginTextWatcher;
import unnamed.ApiRequests;
import androidx.lifecycle.ViewModelProvider;
import unnamed.DialogUtils;
import unnamed.Preferences;
import unnamed.KeyboardManager;
import unnamed.NameInputListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.draritra.vlive.utils.ViewUtils;

public class LoginOnboardingActivity extends AppCompatActivity {
    /**
     * Supplies isSupportedEmail and unsupportedEmailText for the cross-ref continue button;
     * obtained through ViewModelProvider so it is scoped to this activity.
     */
    public DiscoverCache viewModel;
    public boolean isLogIn;
    /**
     * Read once in onCreate; picks the layout branch and whether the email dialog shows the
     * auto-enable note.
     */
    public boolean onboardingEnabled = false;
    /**
     * Receives the results forwarded by onActivityResult, which the Facebook login started through
     * DialogUtils depends on.
     */
    public CallbackManager callbackManager;
    public Dialog guestDialog;
    /**
     * The launching intent's extras; onCreate reads isLogIn from this bundle directly, and the
     * email paths add "from" and "userEmail" to it in place before forwarding it.
     */
    public Bundle extras;
    /**
     * Only one of the two bindings is ever assigned, matching the branch taken in onCreate; the
     * other stays null.
     */
    public PromptLoginBinding defaultBinding;
    public CrossRefLoginBinding onboardingBinding;
    /**
     * Becomes true once the user takes a path that leaves this screen forward; onStop skips the
     * recall notification when it is set.
     */
    public boolean proceeded = false;
    /**
     * Static so the id scheduled by one instance's onStop can be cancelled by a later instance; -1
     * means no job has been recorded.
     */
    public static int jobId = -1;

    /**
     * Static bridge used by the guest sheet's show listener to log its impression.
     */
    public static void logGuestEvent(LoginOnboardingActivity activity, String action) {
        activity.trackGuestAction(action);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();

            KeyboardManager keyboardManager = KeyboardManager.getInstance();

            // hide the keyboard when the touch lands outside the focused EditText
            boolean touchOutside = false;
            // A null or non-EditText focus fails instanceof, so the keyboard is left alone in that
            // case.
            if (view instanceof EditText) {
                int[] location = {0, 0};
                view.getLocationInWindow(location);
                int left = location[0];
                int top = location[1];
                int bottom = view.getHeight() + top;
                int right = view.getWidth() + left;
                // The bounds come from window coordinates to match the event's coordinates, and
                // the strict comparisons count a touch exactly on an edge as outside. Example: a
                // field at left 40, top 300, width 600, height 120 gives bottom 420, so a touch at
                // (50, 450) is outside and hides the keyboard.
                if (!(ev.getX() > left) || !(ev.getX() < right) || !(ev.getY() > top) || !(ev.getY() < bottom)) {
                    touchOutside = true;
                }
            }

            if (touchOutside) {
                keyboardManager.hide(this);
                view.clearFocus();
            }
        }
        // The event is always passed on, so the touch still reaches its target after the keyboard
        // is hidden.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Sends the ContinueAsGuestView event with action "impression", "login" or "continue"; any
     * exception while building or sending it is dropped so logging never interrupts the UI.
     */
    public final void trackGuestAction(String action) {
        try {
            JSONObject json = new JSONObject();
            json.put("action", action);
            MixerBoxUtils.logEvent(this, "ContinueAsGuestView", json);
        } catch (Exception ex) {
        }
    }

    /**
     * Sends ClickLoginOnboardingButton with the tapped element as "type"; failures are dropped the
     * same way.
     */
    public final void trackClick(String element) {
        try {
            JSONObject eventParameters = new JSONObject();
            eventParameters.put("type", element);
            MixerBoxUtils.logEvent(this, "ClickLoginOnboardingButton", eventParameters);
        } catch (Exception ex) {
        }
    }

    /**
     * jobId keeps its value after the cancel, so a later call cancels the same id again.
     */
    public final void cancelScheduledJob() {
        if (jobId != -1) {
            JobScheduler jobScheduler = (JobScheduler) getApplicationContext().getSystemService(
                    JOB_SCHEDULER_SERVICE);
            jobScheduler.cancel(jobId);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to this screen withdraws a recall notification that an earlier onStop
        // scheduled.
        cancelScheduledJob();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving without proceeding schedules the recall notification when the server enables it.
        // After a login or skip path, nothing is scheduled.
        if (!proceeded) {
            // Cancelling first keeps at most one recall job pending for this screen.
            cancelScheduledJob();
            if (Preferences.getBoolean(this, "onboardingnotificationenable", false))
                jobId = OnboardingNotificationService.schedule(this);
        }
    }

    /**
     * Builds the guest confirmation sheet but does not show it; callers show guestDialog
     * themselves, and each call replaces the previous dialog in the field.
     */
    public final void showGuestDialog() {
        guestDialog = new BottomSheetDialog(this, 0);
        View root = getLayoutInflater().inflate(R.layout.dialog_login_as_guest, null, false);

        // Each required view is looked up and checked, throwing a NullPointerException that names
        // the missing resource; the content and title views are only checked, not used.
        int id = R.id.btn_dialog_no;
        TextView noTv = root.findViewById(id);
        if (noTv == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                            + root.getResources().getResourceName(id));
        }

        id = R.id.btn_dialog_yes;
        TextView yesTv = root.findViewById(id);
        if (yesTv == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                            + root.getResources().getResourceName(id));
        }

        id = R.id.tv_dialog_bottom_sheet_content;
        if (root.findViewById(id) == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                            + root.getResources().getResourceName(id));
        }

        id = R.id.tv_dialog_bottom_sheet_title;
        if (root.findViewById(id) == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                            + root.getResources().getResourceName(id));
        }

        // The "no" view continues as a guest; the "yes" view only dismisses and logs "login",
        // leaving the user on this screen to pick a login method.
        noTv.setOnClickListener(this::onClickContinueGuest);
        yesTv.setOnClickListener(view -> {
            guestDialog.dismiss();
            trackGuestAction("login");
        });

        guestDialog.setContentView(root);

        // The parent exists only after setContentView, so this has to follow it; clearing its
        // background lets the layout's own shape show.
        View parent = (View) root.getParent();
        parent.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Back presses and outside touches do not close the sheet; only its two buttons do.
        guestDialog.setCancelable(false);
        guestDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
                // design_bottom_sheet is the Material frame that hosts the content inside a
                // BottomSheetDialog.
                FrameLayout bottomSheet = dialog.findViewById(
                        R.id.design_bottom_sheet
                );
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                BottomSheetBehavior.BottomSheetCallback bottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onSlide(View view, float v) {
                    }

                    @Override
                    public void onStateChanged(View view, int state) {
                        // Any drag snaps the sheet back to expanded, so it cannot be pulled down
                        // out of view.
                        if (state == BottomSheetBehavior.STATE_DRAGGING) {
                            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    }
                };
                behavior.setBottomSheetCallback(bottomSheetBehaviorCallback);
                // By the time the dialog shows, root has been laid out, so a peek height of its
                // full height keeps the whole content visible even in the collapsed state.
                behavior.setPeekHeight(root.getHeight());
                logGuestEvent(LoginOnboardingActivity.this, "impression");
            }
        });
    }

    /**
     * Sets proceeded before leaving so onStop does not schedule the recall, and stores
     * hasshownewonboarding before opening the next screen.
     */
    private void onClickContinueGuest(View view) {
        guestDialog.dismiss();
        proceeded = true;

        Preferences.putBoolean(this, "hasshownewonboarding", true);
        MixerBoxUtils.openNextScreen(this, isLogIn, extras);
        trackGuestAction("continue");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the Facebook login started from either layout never delivers its
        // result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // extras, callbackManager and viewModel are set before any listener is attached, because
        // the listeners read them.
        super.onCreate(savedInstanceState);

        extras = getIntent().getExtras();

        callbackManager = CallbackManager.Factory.create();
        viewModel = new ViewModelProvider(this).get(DiscoverCache.class);
        // Throws if the intent carries no extras, since getExtras can return null.
        isLogIn = extras.getBoolean("isLogIn");
        // disable landscape
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        MixerBoxUtils.logEvent(this, "LoginOnboardingImpression", null);
        onboardingEnabled = Preferences.getBoolean(this, "onboardingenable", false);

        if (onboardingEnabled) {
            // Cross-ref branch: the root must be a CoordinatorLayout for the cast below and for
            // BottomSheetBehavior.from on bottomSheet.
            View contentView = getLayoutInflater().inflate(R.layout.onboarding_prompt_login_cross_ref, null, false);

            int id = R.id.bt_yes;
            Button continueButton = contentView.findViewById(id);
            if (continueButton == null) {

                throw new NullPointerException(
                        "Missing required view with ID: "
                                + contentView.getResources().getResourceName(id));
            }

            id = R.id.edit_text_hint2;
            TextView warningText = contentView.findViewById(id);
            if (warningText == null) {

                throw new NullPointerException(
                        "Missing required view with ID: "
                                + contentView.getResources().getResourceName(id));
            }

            id = R.id.et_email;
            EditText emailInput = contentView.findViewById(id);
            if (emailInput == null) {

                throw new NullPointerException(
                        "Missing required view with ID: "
                                + contentView.getResources().getResourceName(id));
            }

            id = R.id.fl_bottom_sheet;
            FrameLayout bottomSheet = contentView.findViewById(id);
            if (bottomSheet == null) {

                throw new NullPointerException(
                        "Missing required view with ID: "
                                + contentView.getResources().getResourceName(id));
            }

            id = R.id.iv;
            ImageView logo = contentView.findViewById(id);
            if (logo == null) {

                throw new NullPointerException(
                        "Missing required view with ID: "
                                + contentView.getResources().getResourceName(id));
            }

            id = R.id.iv_email_login;
            ImageView emailLogin = contentView.findViewById(id);
            if (emailLogin == null) {

                throw new NullPointerException(
                        "Missing required view with ID: "
                                + contentView.getResources().getResourceName(id));
            }

            id = R.id.iv_facebook_login;
            ImageView facebookLogin = contentView.findViewById(id);
            if (facebookLogin == null) {

                throw new NullPointerException(
                        "Missing required view with ID: "
                                + contentView.getResources().getResourceName(id));
            }

            id = R.id.progress;
            ProgressBar progress = contentView.findViewById(id);
            if (progress == null) {

                throw new NullPointerException(
                        "Missing required view with ID: "
                                + contentView.getResources().getResourceName(id));
            }

            id = R.id.tv_already_have_account;
            TextView otherMethod = contentView.findViewById(id);
            if (otherMethod == null) {

                throw new NullPointerException(
                        "Missing required view with ID: "
                                + contentView.getResources().getResourceName(id));
            }

            id = R.id.tv_edit_text_title;
            TextView emailLoginText = contentView.findViewById(id);
            if (emailLoginText == null) {

                throw new NullPointerException(
                        "Missing required view with ID: "
                                + contentView.getResources().getResourceName(id));
            }

            id = R.id.tv_hint;
            TextView contentText = contentView.findViewById(id);
            if (contentText == null) {

                throw new NullPointerException(
                        "Missing required view with ID: "
                                + contentView.getResources().getResourceName(id));
            }

            id = R.id.tv_hint_mark;
            TextView hintMark = contentView.findViewById(id);
            if (hintMark == null) {

                throw new NullPointerException(
                        "Missing required view with ID: "
                                + contentView.getResources().getResourceName(id));
            }

            id = R.id.tv_skip;
            TextView skipButton = contentView.findViewById(id);
            if (skipButton == null) {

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

            // The binding is assembled by hand from the checked views; every onboardingBinding
            // field used below comes from here.
            onboardingBinding = new CrossRefLoginBinding((CoordinatorLayout) contentView,
                    continueButton, warningText, emailInput,
                    bottomSheet, logo, emailLogin, facebookLogin,
                    progress, otherMethod, emailLoginText,
                    contentText, hintMark, skipButton, title);

            setContentView(onboardingBinding.root);


            // Server-configured texts override the layout; a missing or empty stored value keeps
            // the layout's own text.
            String serverConfigTitle = Preferences.getString(this, "onboardingtitle", "");
            if (!"".equals(serverConfigTitle))
                onboardingBinding.title.setText(serverConfigTitle);

            // setTextSize with a plain number uses sp units, so the default gives a 25sp title.
            int titleFontSize = Preferences.getInt(this, "onboardingtitlesize", 25);
            onboardingBinding.title.setTextSize(titleFontSize);

            // The string stored under onboardingedittextsize becomes the email field's hint.
            String editTextHint = Preferences.getString(this, "onboardingedittextsize", "");
            if (!"".equals(editTextHint))
                onboardingBinding.emailInput.setHint(editTextHint);

            String content1 = Preferences.getString(this, "onboardingcontent", "");
            if (!"".equals(content1))
                onboardingBinding.contentText.setText(content1);

            String buttonText = Preferences.getString(this, "onboardingbuttontext", "");
            if (!"".equals(buttonText))
                onboardingBinding.continueButton.setText(buttonText);


            // The keyboard's send action triggers the same click as the continue button; returning
            // false leaves the event unconsumed.
            onboardingBinding.emailInput.setOnEditorActionListener((textView, i, keyEvent) -> {
                if (i == EditorInfo.IME_ACTION_SEND) {
                    onboardingBinding.continueButton.performClick();
                }
                return false;
            });
            onboardingBinding.emailInput.addTextChangedListener(new LoginTextWatcher(this));

            onboardingBinding.continueButton.setOnClickListener(view -> {
                String email = onboardingBinding.emailInput.getText().toString().trim();
                // Only addresses the view model accepts as supported go forward. Otherwise the
                // warning names viewModel.unsupportedEmailText.
                if (viewModel.isSupportedEmail(email)) {
                    // valid
                    final int continueDelay = Preferences.getInt(this, "onboardingcontinuedelay", 2);
                    // While the delay runs the button is blank and disabled and the progress bar
                    // shows, so another tap cannot queue a second navigation.
                    onboardingBinding.continueButton.setText("");
                    onboardingBinding.continueButton.setEnabled(false);
                    onboardingBinding.progress.setVisibility(View.VISIBLE);
                    // The delay is in seconds; the default 2 becomes 2000 ms, and multiplying by a
                    // long keeps large configured values from overflowing int.
                    new Handler().postDelayed(() -> {
                        // proceeded is set only when the delay ends, so leaving during the wait
                        // lets onStop schedule the recall.
                        proceeded = true;
                        onboardingBinding.progress.setVisibility(View.GONE);
                        onboardingBinding.continueButton.setEnabled(true);
                        onboardingBinding.continueButton.setText(getString(R.string.dialog_continue));
                        trackClick("continue_with_email");

                        ApiRequests.saveUserEmail(this, email);
                        Intent i = new Intent();
                        // These keys are written into the shared extras bundle, so later
                        // navigation from this activity also carries them.
                        extras.putString("from", "onboarding");
                        extras.putString("userEmail", email);
                        i.putExtras(extras);
                        i.setClass(LoginOnboardingActivity.this, EmailVerificationLoginActivity.class);
                        startActivity(i);
                    }, continueDelay * 1000L);
                } else {
                    // not valid
                    String warning = getResources().getString(R.string.ems_email_not_support_warning_message);
                    onboardingBinding.warningText.setText(String.format(warning, viewModel.unsupportedEmailText));
                    onboardingBinding.warningText.setVisibility(View.VISIBLE);
                }
            });

            // Reveals the other login methods once: the link hides itself, and the sheet is made
            // non-hideable before expanding so it cannot be swiped away.
            onboardingBinding.alreadyHaveAccount.setOnClickListener(view -> {
                trackClick("other_login_methods");
                onboardingBinding.alreadyHaveAccount.setVisibility(View.GONE);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(onboardingBinding.bottomSheet);
                behavior.setHideable(false);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            });

            onboardingBinding.emailLoginIcon.setOnClickListener(view -> {
                trackClick("email");
                showEmailDialog();
            });

            onboardingBinding.facebookLoginIcon.setOnClickListener(view -> {
                trackClick("facebook");
                // Set before the login starts, so leaving for the Facebook flow never schedules
                // the recall, even if that login is cancelled.
                proceeded = true;
                DialogUtils.loginWithFacebook(
                        LoginOnboardingActivity.this,
                        callbackManager,
                        "onboarding");
            });

            onboardingBinding.skipButton.setOnClickListener(view -> {
                trackClick("skip");
                // Skip takes the same exit as continuing as a guest: the flag is stored and the
                // next screen opens.
                proceeded = true;
                Preferences.putBoolean(this, "hasshownewonboarding", true);
                MixerBoxUtils.openNextScreen(this, isLogIn, extras);
            });

            // Focuses the email field and forces the soft keyboard open so the user can type at
            // once.
            onboardingBinding.emailInput.requestFocus();
            KeyboardManager.getInstance();
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            boolean shouldShowClose = Preferences.getBoolean(this, "onboardingshouldshowclose", false);
            // This local shadows the field and is null-checked, unlike the read of isLogIn
            // earlier.
            Bundle extras = getIntent().getExtras();
            boolean isFromNotification = extras != null && extras.getBoolean("isFromNotification", false);
            // Opened from the recall notification: the open is logged and skip shows at once.
            // Otherwise, if the server enables the close control, skip appears after closeDelay
            // seconds (default 3, so 3000 ms). If neither holds, its visibility is left as the
            // layout sets it.
            if (isFromNotification) {
                JSONObject json = new JSONObject();
                try {
                    json.put("type", "loginOnboardingRecall");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MixerBoxUtils.logEvent(this, "OpenLocalNotification", json);
                onboardingBinding.skipButton.setVisibility(View.VISIBLE);
            } else if (shouldShowClose) {
                final int closeDelay = Preferences.getInt(this, "onboardingclosedelay", 3);
                new Handler().postDelayed(() -> onboardingBinding.skipButton.setVisibility(View.VISIBLE), closeDelay * 1000L);
            }
        } else {

            // Default branch: the root must be a LinearLayout for the binding cast.
            View contentView = getLayoutInflater().inflate(R.layout.onboarding_prompt_login, null, false);

            int id = R.id.continue_as_guest;
            TextView continueAsGuest = contentView.findViewById(id);
            if (continueAsGuest == null) {

                throw new NullPointerException(
                        "Missing required view with ID: "
                                + contentView.getResources().getResourceName(id));
            }

            id = R.id.email_login_button;
            TextView emailLogin = contentView.findViewById(id);
            if (emailLogin == null) {

                throw new NullPointerException(
                        "Missing required view with ID: "
                                + contentView.getResources().getResourceName(id));
            }

            id = R.id.facebook_login_button;
            TextView facebookLogin = contentView.findViewById(id);
            if (facebookLogin == null) {

                throw new NullPointerException(
                        "Missing required view with ID: "
                                + contentView.getResources().getResourceName(id));
            }

            id = R.id.iv;
            ImageView logo = contentView.findViewById(id);
            if (logo == null) {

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

            defaultBinding = new PromptLoginBinding((LinearLayout) contentView,
                    continueAsGuest, emailLogin, facebookLogin,
                    logo, title);

            setContentView(defaultBinding.root);

            // Each tap rebuilds the guest sheet and shows it, so the dialog prepared at the end of
            // onCreate is replaced.
            defaultBinding.continueAsGuest.setOnClickListener(view -> {
                trackClick("guest");
                showGuestDialog();
                guestDialog.show();
            });

            defaultBinding.emailLogin.setOnClickListener(view -> {
                trackClick("email");

                showEmailDialog();
            });

            // Unlike the cross-ref Facebook icon, this leaves proceeded false, so onStop can still
            // schedule the recall if the login flow stops this activity.
            defaultBinding.facebookLogin.setOnClickListener(view -> {
                trackClick("facebook");
                DialogUtils.loginWithFacebook(
                        LoginOnboardingActivity.this,
                        callbackManager,
                        "onboarding");
            });

            // Prepares guestDialog without showing it, so guestDialog is non-null once onCreate
            // returns.
            showGuestDialog();
        }
    }

    public final void showEmailDialog() {
        // The note about auto-enabling is passed only in the cross-ref layout; null is passed
        // otherwise.
        Dialog dialog = DialogUtils.showInputDialog(
                LoginOnboardingActivity.this,
                getResources().getString(R.string.continue_with_email),
                onboardingEnabled ? getString(R.string.email_login_and_auto_enable_ems_note) : null,
                getResources().getString(R.string.dialog_ok),
                getResources().getString(R.string.dialog_cancel),
                new NameInputListener() {
                    @Override
                    public void onInput(String nameEntered) {
                        String newName = nameEntered.trim();

                        // This path checks with ApiRequests.isValidEmail, not the view model's
                        // supported-email check used by the inline field, and navigates at once
                        // with no delay.
                        if (ApiRequests.isValidEmail(newName)) {
                            proceeded = true;

                            ApiRequests.saveUserEmail(LoginOnboardingActivity.this, newName);
                            Intent i = new Intent();
                            extras.putString("from", "onboarding");
                            extras.putString("userEmail", newName);
                            i.putExtras(extras);
                            i.setClass(LoginOnboardingActivity.this, EmailVerificationLoginActivity.class);
                            startActivity(i);
                        } else {
                            String format = "%s: invalid";
                            Object[] formatArgs = new Object[1];
                            formatArgs[0] = newName;
                            String.format(format, formatArgs);

                            // An invalid entry shows a long toast and sets neither proceeded nor
                            // any extras.
                            String editTextRes = LoginOnboardingActivity.this.getResources().getString(R.string.enter_valid_email);
                            ViewUtils.showToast(
                                    LoginOnboardingActivity.this,
                                    editTextRes,
                                    Toast.LENGTH_LONG);
                        }
                    }
                },
                null,
                "",
                "example@email.com",
                0);

        // Hides the keyboard whenever the dialog closes, by either button.
        dialog.setOnDismissListener(
                dialogInterface -> KeyboardManager.getInstance().hide(LoginOnboardingActivity.this));

        // The field is looked up by id from the dialog's layout; when it is absent, the dialog
        // still shows without focus.
        EditText et = dialog.findViewById(R.id.et_dialog_bottom_sheet_edittext);
        if (et != null) {
            et.requestFocus();
        }
        // Closing needs one of the dialog's buttons; back and outside touches are ignored.
        dialog.setCancelable(false);
        dialog.show();
    }
}
