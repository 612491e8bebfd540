/*
 * Shows a full-screen dialog that asks for an email address to log in, choosing one of three
 * layouts when its view is created: the settings layout for the "setting" entry, the new layout
 * when the "shouldshownewpage" preference is set, the cross-reference layout for group ids ending
 * in A to D, and the settings layout otherwise. Texts come from Preferences keys with
 * string-resource fallbacks. The send button checks the address through the activity-scoped
 * DiscoverCache and ApiRequests.isValidEmail, then shows a confirm dialog whose answers both store
 * account-sync preferences and run SendEmailRunnable. onCreateView sets entry and useNewLayout,
 * which the title, subtitle, input and text-watcher code read, so those must not run before it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONObject;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import app.draritra.vlive.utils.ViewUtils;

public class LoginPromptFragment extends DialogFragment {
    /**
     * Taken from a ViewModelProvider scoped to the activity, so it is shared with the activity; it
     * supplies the domain and format checks and the unsupportedEmailText shown in warnings.
     */
    public DiscoverCache viewModel;
    /**
     * Only the binding of the layout chosen in onCreateView is assigned and the other two stay
     * null; getEmailInput and emailTextWatcher reach the right one by repeating the same checks.
     */
    public SettingLoginBinding defaultBinding;
    public NewLoginBinding newLoginBinding;
    public CrossReferenceLoginBinding crossReferenceBinding;
    /**
     * Filled from the "entry" argument; the value "setting" forces the settings layout and the
     * setting-specific preference keys.
     */
    public String entry = "";
    /**
     * True only when the "shouldshownewpage" preference is set and entry is not "setting";
     * assigned in onCreateView.
     */
    public boolean useNewLayout = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 is the normal dialog style
        setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    /**
     * Logs a LoginPromptPage event whose action is "login" for true and "dismiss" for false; any
     * exception from building or logging the event is swallowed, so a click handler is not
     * interrupted by it.
     */
    public final void logLoginPromptAction(boolean isLogin) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (isLogin) {
                jsonObject.put("action", "login");
            } else {
                jsonObject.put("action", "dismiss");
            }
            MixerBoxUtils.logEvent(getActivity(), "LoginPromptPage", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * Logs a LoginWithEMSPromptPage event only when entry is non-empty, and fills action and from
     * only for entry "setting"; for example, entry "home" logs the event with an empty JSON
     * object.
     */
    public final void logLoginWithEmsAction(String action) {
        if (!TextUtils.isEmpty(entry)) {
            JSONObject jsonObject = new JSONObject();
            try {
                if (entry.equals("setting")) {
                    jsonObject.put("action", action);
                    jsonObject.put("from", entry);
                }
            } catch (Exception e) {
            }
            MixerBoxUtils.logEvent(requireActivity(), "LoginWithEMSPromptPage", jsonObject);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "impression");
            MixerBoxUtils.logEvent(getActivity(), "LoginPromptPage", jsonObject);
        } catch (Exception e) { }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created with an arguments Bundle; without one, getArguments returns
        // null and this line throws.
        Bundle bundle = getArguments();
        entry = bundle.getString("entry", "");
        // Logged before the layout is picked, and it has an effect only when entry is non-empty.
        logLoginWithEmsAction("impression");
        viewModel = new ViewModelProvider(requireActivity()).get(DiscoverCache.class);
        // The new layout is never used for the settings entry, whatever the preference says.
        useNewLayout = Preferences.getBoolean(requireActivity(), "shouldshownewpage", false) && !entry.equals("setting");
        // The settings entry shows the close control in place of the no button.
        if (entry.equals("setting")) {
            defaultBinding = SettingLoginBinding.inflate(inflater, container, false);
            bindSettingViews();
            bindListeners();
            defaultBinding.tvClose.setVisibility(View.VISIBLE);
            defaultBinding.tvNoBtn.setVisibility(View.GONE);
            return defaultBinding.rootView;
        } else if (useNewLayout) {
            View view = inflater.inflate(R.layout.dialog_prompt_login_new, container, false);
            // Each required view is looked up in order, and id is overwritten before each lookup,
            // so when one is missing id still holds the id that failed.
            int id = R.id.et_email;
            EditText emailEt = view.findViewById(id);
            if (emailEt != null) {
                id = R.id.iv;
                ImageView imageView = view.findViewById(id);
                if (imageView  != null) {
                    id = R.id.list_layout;
                    LinearLayout listLayout = view.findViewById(id);
                    if (listLayout  != null) {
                        id = R.id.tv_close;
                        TextView closeBtn = view.findViewById(id);
                        if (closeBtn  != null) {
                            id = R.id.tv_content;
                            TextView contentTv = view.findViewById(id);
                            if (contentTv  != null) {
                                id = R.id.tv_no_btn;
                                Button noBtn = view.findViewById(id);
                                if (noBtn  != null) {
                                    id = R.id.tv_title;
                                    TextView titleTv = view.findViewById(id);
                                    if (titleTv  != null) {
                                        id = R.id.tv_yes_btn;
                                        Button yesBtn = view.findViewById(id);
                                        if (yesBtn  != null) {
                                            // Reached only when all eight views were found; yes
                                            // sends, while no and close both dismiss.
                                            newLoginBinding = new NewLoginBinding((ConstraintLayout) view, emailEt, imageView, listLayout, closeBtn, contentTv, noBtn, titleTv, yesBtn);
                                            newLoginBinding.tvYesBtn.setOnClickListener(sendClickListener);
                                            newLoginBinding.tvNoBtn.setOnClickListener(dismissClickListener);
                                            newLoginBinding.tvClose.setOnClickListener(dismissClickListener);
                                            newLoginBinding.etEmail.addTextChangedListener(emailTextWatcher);
                                            // With useNewLayout true, getTitle reads
                                            // "newlogintitle" and getSubtitle reads
                                            // "newlogincontent", returning it as plain text
                                            // without a link span.
                                            newLoginBinding.tvTitle.setText(getTitle());
                                            newLoginBinding.tvTitle.getPaint().setFakeBoldText(true);
                                            CharSequence subtitle = getSubtitle();
                                            if (TextUtils.isEmpty(subtitle)) {
                                                newLoginBinding.tvContent.setVisibility(View.GONE);
                                            } else {
                                                newLoginBinding.tvContent.setVisibility(View.VISIBLE);
                                                newLoginBinding.tvContent.setText(subtitle);
                                            }
                                            // The hint and both button labels default to empty
                                            // strings when these preferences are unset.
                                            String hint = Preferences.getString(requireContext(), "edittexthine", "");
                                            newLoginBinding.etEmail.setHint(hint);
                                            newLoginBinding.tvNoBtn.setText(Preferences.getString(requireContext(), "newloginnobuttontext", ""));
                                            newLoginBinding.tvYesBtn.setText(Preferences.getString(requireContext(), "newloginokbuttontext", ""));
                                            newLoginBinding.tvYesBtn.getPaint().setFakeBoldText(true);
                                            // Each entry of the "newloginlist" array becomes one
                                            // inflated row showing optString(i) in bold; a missing
                                            // array leaves the list empty.
                                            JSONArray list = Preferences.getJsonArray(requireContext(), "newloginlist");
                                            if (list != null) {
                                                for (int i = 0; i < list.length(); i++) {
                                                    View item = LayoutInflater.from(requireContext()).inflate(R.layout.item_prompt_login_list, null);
                                                    TextView contentTextView = item.findViewById(app.draritra.R.id.content);
                                                    contentTextView.setText(list.optString(i));
                                                    contentTextView.getPaint().setFakeBoldText(true);
                                                    newLoginBinding.listLayout.addView(item);
                                                }
                                            }
                                            return newLoginBinding.rootView;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // For example, if R.id.iv is absent from the layout, id equals R.id.iv here and the
            // message names that resource.
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        } else if (isCrossReferenceGroup()) {
            View view = inflater.inflate(R.layout.dialog_prompt_login_cross_reference, container, false);
            int id = R.id.et_email;
            EditText emailEt = view.findViewById(id);
            if (emailEt != null) {
                id = R.id.iv;
                ImageView imageView = view.findViewById(id);
                if (imageView  != null) {
                    id = R.id.not_support;
                    TextView notSupportTv = view.findViewById(id);
                    if (notSupportTv  != null) {
                        id = R.id.tv_content;
                        TextView contentTv = view.findViewById(id);
                        if (contentTv  != null) {
                            id = R.id.tv_email_title;
                            TextView emailTitleTv = view.findViewById(id);
                            if (emailTitleTv  != null) {
                                id = R.id.tv_no_btn;
                                Button noBtn = view.findViewById(id);
                                if (noBtn  != null) {
                                    id = R.id.tv_title;
                                    TextView titleTv = view.findViewById(id);
                                    if (titleTv  != null) {
                                        id = R.id.tv_yes_btn;
                                        Button yesBtn = view.findViewById(id);
                                        if (yesBtn  != null) {
                                            // All eight views were found; unlike the new layout,
                                            // this binding has no close control to wire.
                                            crossReferenceBinding = new CrossReferenceLoginBinding((ConstraintLayout) view, emailEt, imageView, notSupportTv, contentTv, emailTitleTv, noBtn, titleTv, yesBtn);
                                            crossReferenceBinding.tvYesBtn.setOnClickListener(sendClickListener);
                                            crossReferenceBinding.tvNoBtn.setOnClickListener(dismissClickListener);
                                            crossReferenceBinding.etEmail.addTextChangedListener(emailTextWatcher);
                                            // Title and subtitle are read here directly from the
                                            // non-setting keys instead of through getTitle and
                                            // getSubtitle.
                                            String title = Preferences.getString(requireContext(), "loginprompttitle", "");
                                            if (TextUtils.isEmpty(title)) {
                                                crossReferenceBinding.tvTitle.setText(getResources().getString(R.string.login_page_prompt_title));
                                            } else {
                                                crossReferenceBinding.tvTitle.setText(title);
                                            }
                                            String subtitle = Preferences.getString(requireContext(), "loginpromptsubtitle", "");
                                            if (TextUtils.isEmpty(subtitle)) {
                                                crossReferenceBinding.tvContent.setVisibility(View.GONE);
                                            } else {
                                                SpannableStringBuilder builder = new SpannableStringBuilder();
                                                builder.append(subtitle);
                                                // The first "{{login_free}}" in the subtitle becomes
                                                // the localized link text, carrying a LoginFreeSpan.
                                                applySpanLink(builder, "{{login_free}}", getResources().getString(R.string.login_page_prompt_message_login_free), new LoginFreeSpan(this));
                                                crossReferenceBinding.tvContent.setText(builder);
                                                crossReferenceBinding.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                                            }
                                            String subtitle2 = Preferences.getString(requireContext(), "loginpromptemailsubtitle", "");
                                            if (TextUtils.isEmpty(subtitle2)) {
                                                crossReferenceBinding.tvEmailTitle.setText(getResources().getString(R.string.subscribe_button));
                                            } else {
                                                crossReferenceBinding.tvEmailTitle.setText(subtitle2);
                                            }
                                            // The button label defaults to the dialog_continue
                                            // string when "loginpromptbutton" is unset.
                                            crossReferenceBinding.tvYesBtn.setText(Preferences.getString(requireContext(), "loginpromptbutton", getResources().getString(R.string.dialog_continue)));
                                            crossReferenceBinding.tvNoBtn.setText(requireContext().getString(R.string.discard));
                                            String warningMessage = getResources().getString(R.string.ems_email_not_support_warning_message);
                                            // The warning text is filled here, but its visibility
                                            // is left as inflated; the send handler changes
                                            // visibility only on the settings binding.
                                            crossReferenceBinding.notSupport.setText(String.format(warningMessage, viewModel.unsupportedEmailText));
                                            return crossReferenceBinding.rootView;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        } else {
            // Used for non-setting entries without the new-layout flag and outside the A to D
            // groups.
            defaultBinding = SettingLoginBinding.inflate(inflater, container, false);
            bindSettingViews();
            bindListeners();
            if (entry.equals("setting")) {
                defaultBinding.tvClose.setVisibility(View.VISIBLE);
                defaultBinding.tvNoBtn.setVisibility(View.GONE);
            }
            return defaultBinding.rootView;
        }
    }

    /**
     * Picks the preference key by layout: "newlogintitle" for the new layout, "notlogintitle" for
     * entry "setting", otherwise "loginprompttitle". An empty value falls back to
     * login_page_prompt_title.
     */
    public final String getTitle() {
        String title;
        if (useNewLayout) {
            title = Preferences.getString(requireContext(), "newlogintitle", "");
        } else if (entry.equals("setting")) {
            title = Preferences.getString(requireContext(), "notlogintitle", "");
        } else {
            title = Preferences.getString(requireContext(), "loginprompttitle", "");
        }
        if (TextUtils.isEmpty(title)) {
            title = getResources().getString(R.string.login_page_prompt_title);
        }
        return title;
    }

    /**
     * Picks the key the same way as getTitle, using the content keys. For layouts other than the
     * new one, non-empty text is wrapped in a SpannableStringBuilder whose first "{{login_free}}"
     * becomes a bold link; empty text is returned as is so callers can hide the view.
     */
    public final CharSequence getSubtitle() {
        CharSequence subtitle;
        if (useNewLayout) {
            subtitle = Preferences.getString(requireContext(), "newlogincontent", "");
        } else if (entry.equals("setting")) {
            subtitle = Preferences.getString(requireContext(), "notlogincontent", "");
        } else {
            subtitle = Preferences.getString(requireContext(), "loginpromptsubtitle", "");
        }
        if (!TextUtils.isEmpty(subtitle) && !useNewLayout) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(subtitle);
            applySpanLink(builder, "{{login_free}}", getResources().getString(R.string.login_page_prompt_message_login_free),
                    new BoldNoUnderlineSpan() {
                        @Override
                        public void onClick(View view) {
                            // The host activity must be a MainPage; the link opens login and then
                            // closes this prompt.
                            ApiRequests.openLogin((MainPage) getActivity(), "loginPromptPage");
                            LoginPromptFragment.this.dismiss();
                        }
                    }
            );
            subtitle = builder;
        }
        return subtitle;
    }

    /**
     * Requires defaultBinding and viewModel, so it runs only after both are assigned in
     * onCreateView.
     */
    public final void bindSettingViews() {
        String title = getTitle();
        defaultBinding.tvTitle.setText(title);

        CharSequence subtitle = getSubtitle();
        if (TextUtils.isEmpty(subtitle)) {
            defaultBinding.tvContent.setVisibility(View.GONE);
        } else {
            defaultBinding.tvContent.setText(subtitle);
            // The {{login_free}} link takes taps only through LinkMovementMethod.
            defaultBinding.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        }
        defaultBinding.tvYesBtn.setText(Preferences.getString(requireContext(), "loginpromptbutton", getResources().getString(R.string.dialog_continue)));

        // The empty array is replaced in both branches below by a preference lookup, which may
        // return null.
        JSONArray array = new JSONArray();
        if (entry.equals("setting")) {
            array = Preferences.getJsonArray(requireContext(), "notloginlist");
        } else {
            array = Preferences.getJsonArray(requireContext(), "loginpromptlists");
        }
        // The five list rows are filled only when the array has exactly five entries; with four or
        // six, none of them changes and the inflated texts stay.
        if (array != null && array.length() == 5) {
            defaultBinding.tvList1.setText(array.optString(0));
            defaultBinding.tvList2.setText(array.optString(1));
            defaultBinding.tvList3.setText(array.optString(2));
            defaultBinding.tvList4.setText(array.optString(3));
            defaultBinding.tvList5.setText(array.optString(4));
        }
        // The warning text is prepared here; the send handler makes it visible only after an
        // address is refused.
        String warningMessage = getResources().getString(R.string.ems_email_not_support_warning_message);
        defaultBinding.notSupport.setText(String.format(warningMessage, viewModel.unsupportedEmailText));

        String subtitle2 = Preferences.getString(requireContext(), "loginpromptemailsubtitle", "");
        if (TextUtils.isEmpty(subtitle2)) {
            // A fixed literal is used when "loginpromptemailsubtitle" is unset, unlike the
            // string-resource fallback in the cross-reference layout.
            defaultBinding.tvEmailTitle.setText("無料アップグレード");
        } else {
            defaultBinding.tvEmailTitle.setText(subtitle2);
        }
        defaultBinding.tvNoBtn.setText(requireContext().getString(R.string.discard));
    }

    /**
     * Wires the settings binding: yes sends, no and close dismiss, and each edit of the address
     * re-checks whether yes is enabled.
     */
    public final void bindListeners() {
        defaultBinding.tvYesBtn.setOnClickListener(sendClickListener);
        defaultBinding.tvNoBtn.setOnClickListener(dismissClickListener);
        defaultBinding.tvClose.setOnClickListener(dismissClickListener);
        defaultBinding.etEmail.addTextChangedListener(emailTextWatcher);
    }

    /**
     * Repeats the layout checks of onCreateView in the same order to read from the binding it
     * created, trimming surrounding spaces.
     */
    public final String getEmailInput() {
        if (useNewLayout) {
            return newLoginBinding.etEmail.getText().toString().trim();
        } else if (isCrossReferenceGroup()) {
            return crossReferenceBinding.etEmail.getText().toString().trim();
        } else {
            return defaultBinding.etEmail.getText().toString().trim();
        }
    }

    /**
     * Logs a dismiss action before closing; onDestroy then logs the EMS dismiss as well.
     */
    public View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            logLoginPromptAction(false);
            dismiss();
        }
    };

    /**
     * Checks run in order: blocked domain first, then address format, then the copy-user confirm
     * dialog; only the last path leads to a send.
     */
    public View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String email = getEmailInput();
            // For example, an address on a refused domain gets a long toast naming
            // unsupportedEmailText and never reaches the format check.
            if (!viewModel.isSupportedEmail(getEmailInput())) {
                String warningMessage = getResources().getString(R.string.ems_email_not_support_warning_message);
                ViewUtils.showToast(requireActivity(), String.format(warningMessage, viewModel.unsupportedEmailText), Toast.LENGTH_LONG);
                // the warning line under the field, hidden until a blocked domain is refused
                if (defaultBinding != null && !TextUtils.isEmpty(viewModel.unsupportedEmailText)) defaultBinding.notSupport.setVisibility(View.VISIBLE);
            } else {
                if (!ApiRequests.isValidEmail(getEmailInput())) {
                    String.format("%s: invalid", email);
                    ViewUtils.showToast(requireActivity(), requireActivity().getResources().getString(R.string.enter_valid_email), Toast.LENGTH_LONG);
                } else {
                    // SendEmailRunnable becomes the action that both answers of the confirm dialog
                    // run.
                    Runnable positiveAction = new SendEmailRunnable(LoginPromptFragment.this, email);
                    Dialog dialog = createCopyUserDialog(requireActivity(), positiveAction, false);
                    // Not cancelable, so the user must choose OK or Cancel, and both choices send.
                    dialog.setCancelable(false);
                    dialog.show();
                    // Both events are logged as soon as the confirm dialog appears, before the
                    // user has answered.
                    logLoginPromptAction(true);
                    logLoginWithEmsAction("send");
                }
            }
        }
    };

    /**
     * Enables the yes button only while viewModel.isEmailInputValid accepts the trimmed text;
     * before the first edit, the button keeps its inflated state.
     */
    public TextWatcher emailTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (useNewLayout) {
                newLoginBinding.tvYesBtn.setEnabled(viewModel.isEmailInputValid(s.toString().trim()));
            } else if (isCrossReferenceGroup()) {
                crossReferenceBinding.tvYesBtn.setEnabled(viewModel.isEmailInputValid(s.toString().trim()));
            } else {
                defaultBinding.tvYesBtn.setEnabled(viewModel.isEmailInputValid(s.toString().trim()));
            }
        }
    };

    @Override
    public void onDestroy() {
        // Logs the EMS dismiss only when entry is non-empty, as logLoginWithEmsAction requires.
        super.onDestroy();
        logLoginWithEmsAction("dismiss");
    }

    /**
     * Draws link text bold and without underline; super.updateDrawState is not called, so the link
     * color is not applied and the paint keeps its own color.
     */
    public abstract static class BoldNoUnderlineSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setFakeBoldText(true);
        }
    }

    /**
     * Both answers store a sync choice before running positiveAction, so the stored choice is in
     * place when it runs; only Cancel logs a CopyUser event.
     */
    public static Dialog createCopyUserDialog(Context context, Runnable positiveAction, boolean isFb) {
        Dialog dialog = DialogUtils.showConfirmDialog(
            context,
            "",
            context.getResources().getString(R.string.email_verified_copy_user_message),
            context.getResources().getString(R.string.dialog_ok),
            context.getResources().getString(R.string.dialog_cancel),
            () -> {
                // OK records the current "userid" so it can be synced to the new account.
                String oldAccountId = Preferences.getString(context, "userid", "");
                Preferences.putBoolean(context, "shouldsynctonewaccount", true);
                Preferences.putString(context, "oldaccountuseridtosync", oldAccountId);
                positiveAction.run();
            }, () -> {
                Preferences.putBoolean(context, "shouldsynctonewaccount", false);
                Preferences.putString(context, "oldaccountuseridtosync", "");
                positiveAction.run();
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The context must be a MainPage for these counts; otherwise the cast throws
                    // inside the try and the event is not logged.
                    jsonObject.put("playlistcount", ((MainPage) context).playlists.size());
                    jsonObject.put("songcount", ((MainPage) context).songs.size());
                    jsonObject.put("action", "cancel");
                    jsonObject.put("doubleConfirmed", false);
                    // isFb only selects the "type" field of the logged event.
                    if (isFb) {
                        jsonObject.put("type", "facebook");
                    } else {
                        jsonObject.put("type", "email");
                    }
                    MixerBoxUtils.logEvent(context, "CopyUser", jsonObject);
                } catch (Exception e) { }
            });
        return dialog;
    }

    /**
     * Replaces only the first occurrence and spans the inserted text; if the placeholder is
     * absent, the builder is left unchanged.
     */
    public void applySpanLink(SpannableStringBuilder builder, String stringToReplace, String replacementString, Object what) {
        final int startIndex = builder.toString().indexOf(stringToReplace);
        if (startIndex == -1) {
            return;
        }
        // For "Try {{login_free}} now" with replacement "free login", startIndex is 4, characters
        // 4 to 18 are replaced and the span covers 4 to 14.
        builder.replace(startIndex, startIndex + stringToReplace.length(), replacementString);
        // SPAN_INCLUSIVE_EXCLUSIVE extends the span over text later inserted at its start but not
        // at its end.
        builder.setSpan(what, startIndex, startIndex + replacementString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Returns false for an empty "groupid" or for entry "setting"; otherwise the last character
     * decides, so "g12C" gives true and "g12E" gives false.
     */
    public final boolean isCrossReferenceGroup() {
        String groupId = Preferences.getString(requireActivity(), "groupid", "");
        boolean shouldUseCrossReferenceScreen = true;
        if(groupId.isEmpty()) {
            shouldUseCrossReferenceScreen = false;
        } else if(!TextUtils.isEmpty(entry) && entry.equals("setting")) {
            shouldUseCrossReferenceScreen = false;
        } else {
            // only groups whose id ends in 'A' to 'D' get the cross reference layout
            switch (groupId.charAt(groupId.length()-1)) {
                case 0x41:
                case 0x42:
                case 0x43:
                case 0x44:
                    break;
                default:
                    shouldUseCrossReferenceScreen = false;
                    break;
            }
        }
        return shouldUseCrossReferenceScreen;
    }
}
