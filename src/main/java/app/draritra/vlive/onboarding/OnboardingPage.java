/*
 * Builds and runs one onboarding screen, chosen by the "type" field of a JSON page: welcome,
 * userName, userId, avatar, suggestion or createuser. The constructor inflates the layout for that
 * type and wires its buttons. Pages either call the action runnable to move on, or save input to
 * the fragment's preferences and profile and send a request through the fragment while its
 * progress bar shows. The public methods let the owner feed results back: start() when the page is
 * shown, setSuggestionUsers with a user list, setPreviewAvatar with a picked image, showErrorText
 * or hideErrorTextAndReshowKeyBoard for a rejected id, and resetIsViewClicked to re-arm a guarded
 * button. The inner adapter keeps a count of selected suggested users, and that count sets the
 * labels and actions of the follow and skip buttons.
 */
package app.draritra.vlive.onboarding;

import android.graphics.Bitmap;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.draritra.R;
import app.draritra.vlive.DraritraSDK;
import app.draritra.vlive.protocol.model.model.UserFollowInfo;
import app.draritra.vlive.protocol.model.request.BatchFollowRequest;
import app.draritra.vlive.protocol.model.request.UploadAvatarRequest;
import app.draritra.vlive.protocol.model.request.UserRequest;
import app.draritra.vlive.ui.components.UserIdEditText;
import app.draritra.vlive.ui.dialogs.MessageDialogSingleButton;
import app.draritra.vlive.utils.AnalyticUtils;
import app.draritra.vlive.utils.AvatarUtils;
import app.draritra.vlive.utils.Global;
import app.draritra.vlive.utils.RandomUtil;
import app.draritra.vlive.utils.UserUtil;
import app.draritra.vlive.utils.ViewUtils;

import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

public class OnboardingPage {
    public String LOG_TAG = OnboardingPage.class.getSimpleName();

    public Activity mActivity;

    public PageListener mPageListener;

    /**
     * Taken from the page JSON with optString, which returns an empty string when the key is
     * absent; then no constructor branch matches and mView stays null.
     */
    public String mType;

    /**
     * False until start() has run to its end.
     */
    public boolean mIsInitialized = false;

    /**
     * Advances past this page. The welcome and userName Next buttons run it, and so do the avatar
     * skip button and the suggestion skip button when no one is selected.
     */
    public Runnable mActionRunnable;

    public View mView;

    /**
     * Path of the image last passed to setPreviewAvatar; an empty string means none has been
     * chosen yet, which the no-argument setPreviewAvatar checks.
     */
    public String mLocalAvatarPath = "";

    public OnboardingFragment mFragment;
    /**
     * start() reports onLoading(false) through this listener.
     */
    public interface PageListener {
        void onLoading(boolean loading);
    }

    /**
     * Holds the views of one suggested-user row, looked up once when the row is created so binding
     * does not search the layout again.
     */
    public class SuggestionUserViewHolder extends RecyclerView.ViewHolder {
        public TextView userNameTextView;
        public TextView iconTextView;
        public ImageView iconImageView;
        public TextView userIdTextView;
        public ImageView followButton;
        public TextView userFollowerCountTextView;

        public SuggestionUserViewHolder(View v) {
            super(v);

            iconTextView = v.findViewById(R.id.cr_user_icon_tv);
            iconImageView = v.findViewById(R.id.cr_user_icon_iv);
            userNameTextView = v.findViewById(R.id.cr_user_name_tv);
            userIdTextView = v.findViewById(R.id.cr_user_id_tv);
            followButton = v.findViewById(R.id.cr_follow_action_tv);
            userFollowerCountTextView = v.findViewById(R.id.cr_user_follower_count_tv);
        }
    }

    /**
     * Shows the suggested users with a follow toggle on each row. mFollowedUser is a running count
     * that toggles and unFollowAll adjust directly; it is never recounted from the users'
     * following flags.
     */
    public class SuggestionListViewAdapter extends RecyclerView.Adapter<SuggestionUserViewHolder> {

        public int mFollowedUser;
        public List<UserFollowInfo> mUserList = new ArrayList<>();
        public TextView mNextButton;
        public TextView mSkipButton;

        /**
         * Private, so only the enclosing page can create one, as setSuggestionUsers does.
         */
        private SuggestionListViewAdapter() {}

        @Override
        public int getItemCount() {
            return mUserList.size();
        }

        /**
         * Copies the given users into the adapter's own list, so clearing or changing the caller's
         * list later does not shrink this one. The counter is set to the item count, not from each
         * user's following flag. The button labels are not refreshed here; updateNextButton and
         * updateSkipButton run only after a toggle or unFollowAll.
         */
        public void setData(List<UserFollowInfo> userList) {
            mUserList.clear();
            mUserList.addAll(userList);

            notifyDataSetChanged();

            mFollowedUser = getItemCount();
        }

        /**
         * The label and background are left as the layout sets them until updateNextButton runs.
         */
        public void setNextButton(TextView nextButton) {
            mNextButton = nextButton;

            mNextButton.setOnClickListener(v -> onNextButtonClicked());
        }

        public void setSkipButton(TextView skipButton) {
            mSkipButton = skipButton;

            mSkipButton.setOnClickListener(v -> onSkipButtonClicked());
        }

        /**
         * The listener captures the user's state at bind time. A tap flips user.following and
         * calls notifyDataSetChanged, which rebinds the row and installs the opposite listener and
         * icon. It then moves the counter by one and refreshes both buttons, so the count and the
         * flags change together.
         */
        public void setFollowButton(UserFollowInfo user, ImageView followButton) {
            if (user.following) {
                followButton.setImageResource(R.drawable.cr_ic_onboarding_selected);
                followButton.setOnClickListener(v -> {
                    user.following = false;
                    notifyDataSetChanged();
                    mFollowedUser--;
                    updateNextButton();
                    updateSkipButton();
                });

            } else {
                followButton.setImageResource(R.drawable.cr_ic_onboarding_unselected);
                followButton.setOnClickListener(v -> {
                    user.following = true;
                    notifyDataSetChanged();
                    mFollowedUser++;
                    updateNextButton();
                    updateSkipButton();
                });
            }
        }

        /**
         * Does nothing when the count is zero or less, so the dimmed Follow button is inert.
         * Otherwise a worker thread collects the userId of every user whose flag is set, in list
         * order, and sends one BatchFollowRequest with the profile token under request code 20.
         * Nothing here hides the progress bar shown just before.
         */
        private void onNextButtonClicked() {
            if (mFollowedUser > 0) {
                Map<String, Object> attribute = AnalyticUtils.getOnboardingClickParams(mType, "follow");
                AnalyticUtils.log(mActivity, "onboardingClick", attribute);

                mFragment.showLoadingProgressBar(); // wait for follow complete

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Get user-ids of all selected users
                        ArrayList<String> userids = new ArrayList<>();
                        for (int i = 0; i < mUserList.size(); i++) {
                            UserFollowInfo user = mUserList.get(i);
                            if (user.following) {
                                userids.add(user.userId);
                            }
                        }
                        BatchFollowRequest request = new BatchFollowRequest(mFragment.config().getUserProfile().getToken(), userids);
                        mFragment.proxy().sendRequest(20, request);
                    }
                }).start();
            }
        }

        /**
         * The same button has two meanings that follow the label set by updateSkipButton. With
         * nothing selected it logs "skip" and advances the flow. With at least one user selected
         * it logs "individual_select" and clears every selection instead.
         */
        private void onSkipButtonClicked() {
            if (mFollowedUser <= 0) { // No user selected => skip
                Map<String, Object> attribute = AnalyticUtils.getOnboardingClickParams(mType, "skip");
                AnalyticUtils.log(mActivity, "onboardingClick", attribute);
                mActionRunnable.run();
            } else { // at least 1 user selected => reset selected users
                Map<String, Object> attribute = AnalyticUtils.getOnboardingClickParams(mType, "individual_select");
                AnalyticUtils.log(mActivity, "onboardingClick", attribute);
                unFollowAll();
            }
        }

        /**
         * Clears the flags and the counter on a worker thread. The redraw and the label updates
         * are posted to the UI thread, because Android views may only be touched there.
         */
        public void unFollowAll() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < mUserList.size(); i++) {
                        mUserList.get(i).following = false;
                    }

                    mFollowedUser = 0;

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                            updateNextButton();
                            updateSkipButton();
                        }
                    });
                }
            }).start();
        }

        /**
         * Example with 5 users: a count of 0 gives a dimmed Follow label, a count of 3 gives
         * Follow on a solid background, and a count of 5 gives the follow-all label.
         */
        public void updateNextButton() {
            if (mFollowedUser <= 0) { // nothing followed => show Follow button but disabled
                mNextButton.setText(mActivity.getText(R.string.cr_button_follow));
                mNextButton.setBackground(mActivity.getDrawable(R.drawable.cr_color_capsule_blue_alpha));
            } else if (mFollowedUser < getItemCount()) { // some users selected
                mNextButton.setText(mActivity.getText(R.string.cr_button_follow));
                mNextButton.setBackground(mActivity.getDrawable(R.drawable.cr_color_capsule_blue));
            } else { // Follow all users
                mNextButton.setText(mActivity.getText(R.string.cr_onboarding_follow_all));
                mNextButton.setBackground(mActivity.getDrawable(R.drawable.cr_color_capsule_blue));
            }
        }

        /**
         * Shows the skip label when nothing is selected and the individual-select label otherwise,
         * which matches the branch onSkipButtonClicked takes.
         */
        public void updateSkipButton() {
            if (mFollowedUser <= 0) {
                mSkipButton.setText(mActivity.getText(R.string.cr_onboarding_skip));
            } else {
                mSkipButton.setText(mActivity.getText(R.string.cr_onboarding_individual_select));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull SuggestionUserViewHolder holder, int position) {
            // Skips binding for any position past the end of the list.
            if (position >= mUserList.size()) return;

            UserFollowInfo user = mUserList.get(position);

            holder.userNameTextView.setText(user.userName);
            holder.userIdTextView.setText(user.userId);

            // For example, a followerCount of 120 gives "120 " followed by the localized followers
            // word.
            String followers = user.followerCount + " "
                    + mActivity.getString(R.string.cr_user_profile_followers);

            holder.userFollowerCountTextView.setText(followers);
            ViewUtils.setUserIcon(holder.iconTextView, holder.iconImageView, user.userName, user.avatar);
            // Re-installs the toggle on every bind, because recycled holders keep the listener of
            // the row they showed before.
            setFollowButton(user, holder.followButton);
        }

        @NonNull
        @Override
        public SuggestionUserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            View v = inflater.inflate(R.layout.cr_onboarding_suggestion_user_item, parent, false);
            return new SuggestionUserViewHolder(v);
        }
    };

    /**
     * The view's tag serves as a guard against double taps; an unset tag counts as not clicked.
     */
    private boolean getIsViewClicked(View v) {
        Object o = v.getTag();
        return o != null && (boolean)o;
    }

    public String getType() { return mType; }

    public View getView() {
        return mView;
    }

    public boolean isInitialized() { return mIsInitialized; }

    /**
     * Each branch inflates its own layout without a parent. Later methods look up views by id in
     * mView, so they only find the views that belong to the layout of this page's type.
     */
    public OnboardingPage(Activity activity, OnboardingFragment fragment, JSONObject page, Runnable actionRunnable, PageListener pageListener) {
        mActivity = activity;
        mFragment = fragment;
        mPageListener = pageListener;
        mActionRunnable = actionRunnable;

        mType = page.optString("type");

        if (mType.equals("welcome")) {
            mView = LayoutInflater.from(mActivity).inflate(R.layout.cr_onboarding_page_welcome, null, false);
            DraritraSDK.ClientConfigInterface configInterface = DraritraSDK.getInstance().getClientConfigInterface();
            if (configInterface != null) {
                // The progress bar stays up while the client config is fetched. The callback hides
                // it and then shows the text scroll view, so the default text never flashes before
                // replaced content arrives.
                mFragment.showLoadingProgressBar();
                // Get welcome page content from client config
                configInterface.getConfig("string", "onboarding_welcome_content", o -> {
                    if (o instanceof String) {
                        String content = (String) o;

                        // Only a non-empty config string replaces the default text and hides the
                        // title; any other value leaves the layout's own text.
                        if (!content.isEmpty()) {
                            mView.findViewById(R.id.cr_onboarding_page_title_tv).setVisibility(View.GONE);
                            TextView contentTextView = mView.findViewById(R.id.cr_onboarding_page_content_tv);
                            // The config value may hold the two characters backslash and n, which
                            // become a real newline before the HTML is parsed.
                            Spanned html = Html.fromHtml(content.replace("\\n", "\n"));
                            contentTextView.setText(html);
                        }
                    }

                    mFragment.hideLoadingProgressBar();

                    // Show the whole page
                    mView.findViewById(R.id.cr_onboarding_page_text_sv).setVisibility(View.VISIBLE);
                });
            } else {
                // Show the whole page
                mView.findViewById(R.id.cr_onboarding_page_text_sv).setVisibility(View.VISIBLE);
            }

            TextView nextButton = mView.findViewById(R.id.cr_onboarding_page_welcome_next_tv);
            // Logs a "next" click and then advances.
            nextButton.setOnClickListener(v -> {
                Map<String, Object> attribute = AnalyticUtils.getOnboardingClickParams(mType, "next");
                AnalyticUtils.log(mActivity, "onboardingClick", attribute);
                actionRunnable.run();
            });

        } else if (mType.equals("userName")) {
            mView = LayoutInflater.from(mActivity).inflate(R.layout.cr_onboarding_page_user_name, null, false);

            TextView titleTextView = mView.findViewById(R.id.cr_onboarding_page_title_tv);
            TextView hintTextView = mView.findViewById(R.id.cr_onboarding_page_hint_tv);
            EditText editFirstName = mView.findViewById(R.id.cr_onboarding_page_edit_first_name_et);
            EditText editLastName = mView.findViewById(R.id.cr_onboarding_page_edit_last_name_et);
            TextView nextButton = mView.findViewById(R.id.cr_onboarding_page_real_name_next_tv);
            // When the fragment reports the welcome page as disabled, this page opens the flow, so
            // the title and hint switch to the no-welcome strings.
            if (!mFragment.getWelcomePageEnabled()) { // Welcome page is not shown => modify some text
                titleTextView.setText(R.string.cr_onboarding_no_welcome_title);
                hintTextView.setText(R.string.cr_onboarding_no_welcome_content);
            }
            // For last-name-first languages the hints are swapped, so the top field asks for the
            // family name. The click handler and the prefill below map the fields back to first
            // and last name.
            if (UserUtil.isLastNameFirstLanguage()) {
                CharSequence temp = editFirstName.getHint();
                editFirstName.setHint(editLastName.getHint());
                editLastName.setHint(temp);
            }

            View.OnClickListener buttonOnClickListener = v -> {
                String firstName = editFirstName.getText().toString().trim();
                String lastName = editLastName.getText().toString().trim();
                boolean lastNameFirstLanguage = UserUtil.isLastNameFirstLanguage();
                // Example: fields "Ana" and "Lee" give "Ana Lee" with first name Ana and last name
                // Lee. In a last-name-first language, fields "Tanaka" and "Taro" give "TanakaTaro"
                // with no space, first name Taro and last name Tanaka.
                String fullName = firstName + (lastNameFirstLanguage ? "" : " ") + lastName;
                String firstNameToSave = lastNameFirstLanguage ? lastName : firstName;
                String lastNameToSave = lastNameFirstLanguage ? firstName : lastName;

                mFragment.config().getUserProfile().setUserName(fullName);
                mFragment.config().getUserProfile().setUserFirstName(firstNameToSave);
                mFragment.config().getUserProfile().setUserLastName(lastNameToSave);

                // The name is stored both in the in-memory profile and in preferences; apply()
                // writes the preferences asynchronously.
                SharedPreferences.Editor editor = mFragment.preferences().edit();
                editor.putString("key-user-name", fullName);
                editor.putString("key-user-first-name", firstNameToSave);
                editor.putString("key-user-last-name", lastNameToSave);
                editor.apply();

                // The host app is told of the new full name only if it has registered a user-info
                // interface.
                DraritraSDK.ClientUserInfoInterface userInfoInterface = DraritraSDK.getInstance().getClientUserInfoInterface();
                if (userInfoInterface != null) {
                    userInfoInterface.onUserNameChanged(fullName);
                }

                Map<String, Object> attribute = AnalyticUtils.getUpdateMetadataParams("userName", fullName);
                AnalyticUtils.log(mActivity, "updateMetadata", attribute);

                attribute = AnalyticUtils.getOnboardingClickParams(mType, "next");
                AnalyticUtils.log(mActivity, "onboardingClick", attribute);

                actionRunnable.run();
            };

            // Returning an empty string drops the inserted text and returning null keeps it. Text
            // that isn't a valid name is dropped. The dialog appears only when more than one
            // character arrives at once, as with a paste, so a single bad keystroke is dropped
            // silently.
            InputFilter nameFilter = (source, start, end, dest, dstart, dend) -> {
                if (source != null && !UserUtil.isValidName(source.toString())) {
                    if (source.length() > 1) {
                        new MessageDialogSingleButton(mActivity, mActivity.getString(R.string.cr_onboarding_full_name_invalid), "",
                            mActivity.getString(R.string.cr_dialog_button_ok)
                        ).show();
                    }

                    return "";
                }

                return null;
            };

            // The name check runs before the 20-character cap.
            editFirstName.setFilters(new InputFilter[] {nameFilter, new InputFilter.LengthFilter(20)});
            editFirstName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Next becomes active only when both trimmed fields are non-empty. This is
                    // done by attaching or removing the click listener rather than by disabling
                    // the view, so a dimmed button ignores taps.
                    if (!editFirstName.getText().toString().trim().isEmpty() && !editLastName.getText().toString().trim().isEmpty()) {
                        nextButton.setBackground(mActivity.getDrawable(R.drawable.cr_color_capsule_blue));
                        nextButton.setOnClickListener(buttonOnClickListener);
                    } else {
                        nextButton.setBackground(mActivity.getDrawable(R.drawable.cr_color_capsule_blue_alpha));
                        nextButton.setOnClickListener(null);
                    }
                }
            });
            editLastName.setFilters(new InputFilter[] {nameFilter, new InputFilter.LengthFilter(20)});
            editLastName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Repeats the first field's check, so typing in either field updates the
                    // button.
                    if (!editFirstName.getText().toString().trim().isEmpty() && !editLastName.getText().toString().trim().isEmpty()) {
                        nextButton.setBackground(mActivity.getDrawable(R.drawable.cr_color_capsule_blue));
                        nextButton.setOnClickListener(buttonOnClickListener);
                    } else {
                        nextButton.setBackground(mActivity.getDrawable(R.drawable.cr_color_capsule_blue_alpha));
                        nextButton.setOnClickListener(null);
                    }
                }
            });

            // Prefill runs after both watchers are registered, so setText triggers
            // afterTextChanged and activates Next when both names are valid. The values are
            // swapped into the fields for last-name-first languages, mirroring the hint swap
            // above.
            DraritraSDK.ClientUserInfoInterface clientUserInfoInterface =
                    DraritraSDK.getInstance().getClientUserInfoInterface();
            if (clientUserInfoInterface != null) {
                String firstName = clientUserInfoInterface.getFirstName();
                String lastName = clientUserInfoInterface.getLastName();

                if (UserUtil.isValidName(firstName) && UserUtil.isValidName(lastName)) {
                    if (UserUtil.isLastNameFirstLanguage()) {
                        editFirstName.setText(lastName);
                        editLastName.setText(firstName);
                    } else {
                        editFirstName.setText(firstName);
                        editLastName.setText(lastName);
                    }
                }
            }

        } else if (mType.equals("userId")) {
            mView = LayoutInflater.from(mActivity).inflate(R.layout.cr_onboarding_page_user_id, null, false);

            UserIdEditText editText = mView.findViewById(R.id.cr_onboarding_page_user_id_et);
            TextView nextButton = mView.findViewById(R.id.cr_onboarding_page_user_id_next_tv);
            // The tag guard makes repeated taps send one request until
            // resetIsViewClicked("userId") clears it.
            View.OnClickListener buttonOnClickListener = v -> {
                if (!getIsViewClicked(nextButton)) {
                    setIsViewClicked(nextButton, true);

                    String userId = editText.getText().toString().trim();
                    SharedPreferences.Editor editor = mFragment.preferences().edit();
                    // Preferences keep the id without a prefix, while the profile, analytics and
                    // request get it with "@". For example, "analee" is stored and "@analee" is
                    // sent.
                    editor.putString("key-user-id", userId);
                    editor.apply();

                    userId = "@" + userId;
                    mFragment.config().getUserProfile().setUserId(userId);
                    Map<String, Object> attribute = AnalyticUtils.getUpdateMetadataParams("userId", userId);
                    AnalyticUtils.log(mActivity, "updateMetadata", attribute);

                    attribute = AnalyticUtils.getOnboardingClickParams(mType, "next");
                    AnalyticUtils.log(mActivity, "onboardingClick", attribute);

                    Global.hideKeyboard(mActivity.getCurrentFocus());
                    // Falls back to a random user name, saved for later pages, when no name was
                    // stored earlier in the flow.
                    String userName = mFragment.preferences().getString("key-user-name", "");
                    if (userName.isEmpty()) {
                        userName = RandomUtil.randomUserName(mActivity);
                        mFragment.preferences().edit().putString("key-user-name", userName).apply();
                    }
                    String firstName = mFragment.preferences().getString("key-user-first-name", "");
                    String lastName = mFragment.preferences().getString("key-user-last-name","");
                    mFragment.setTypedUserId(userId);
                    // The request goes through the fragment under code 1 and the progress bar is
                    // shown. The guard tag stays set until resetIsViewClicked re-arms it.
                    mFragment.sendRequest(1, new UserRequest(userName, firstName, lastName, userId, ""));
                    mFragment.showLoadingProgressBar();
                }
            };

            // Tapping the field hides the error text that showErrorText reveals.
            editText.setOnClickListener(v -> mView.findViewById(R.id.cr_onboarding_page_error_tv).setVisibility(View.GONE));
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                    // The length is counted without trimming. "abc" (3 characters) dims Next and
                    // makes it show a length toast; "abcd" activates the real handler.
                    if(s.toString().length()<=3){

                        nextButton.setBackground(mActivity.getDrawable(R.drawable.cr_color_capsule_blue_alpha));
                        nextButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ViewUtils.showShortToast(mActivity,mActivity.getResources().getString(R.string.cr_onboarding_user_id_length_error));

                            }
                        });
                    }else{
                        nextButton.setBackground(mActivity.getDrawable(R.drawable.cr_color_capsule_blue));
                        nextButton.setOnClickListener(buttonOnClickListener);
                    }


                }
            });

        } else if (mType.equals("avatar")) {
            mView = LayoutInflater.from(mActivity).inflate(R.layout.cr_onboarding_page_avatar, null, false);

            ImageView addIcon = mView.findViewById(R.id.cr_onboarding_page_avatar_add_iv);
            ImageView avatarImage = mView.findViewById(R.id.cr_onboarding_page_avatar_image_iv);
            TextView skipButton = mView.findViewById(R.id.cr_onboarding_page_avatar_skip_tv);

            // Both the add icon and the preview image open the avatar picker.
            addIcon.setOnClickListener(v -> AvatarUtils.selectAvatar(activity));
            avatarImage.setOnClickListener(view -> AvatarUtils.selectAvatar(mActivity));
            skipButton.setOnClickListener(v -> {
                Map<String, Object> attribute = AnalyticUtils.getOnboardingClickParams(mType, "skip");
                AnalyticUtils.log(mActivity, "onboardingClick", attribute);
                mActionRunnable.run();
            });

            // When the host app supplies a bitmap, it is compressed into a local file, and that
            // path goes to setPreviewAvatar, which shows it and activates Next at once.
            DraritraSDK.ClientUserInfoInterface userInfoInterface = DraritraSDK.getInstance().getClientUserInfoInterface();
            if (userInfoInterface != null && userInfoInterface.getAvatar() != null) {
                Bitmap avatar = userInfoInterface.getAvatar();
                setPreviewAvatar(ViewUtils.compressImageForUploading(activity, avatar));
            }
        } else if (mType.equals("suggestion")) {

            // Only inflates the layout; the list and its buttons are wired later by
            // setSuggestionUsers.
            mView = LayoutInflater.from(mActivity).inflate(R.layout.cr_onboarding_page_suggestion, null, false);
        } else if (mType.equals("createuser")) {
            mView = LayoutInflater.from(mActivity).inflate(R.layout.cr_onboarding_page_createuser, null, false);

            // Defaults used when the host app supplies no name.
            String userName = "New User";
            String firstName = "";
            String lastName = "";

            SharedPreferences.Editor editor = mFragment.preferences().edit();
            // The profile starts anonymous and becomes named only when the host app supplies a
            // non-empty name.
            mFragment.config().getUserProfile().setAnonymous(true);

            DraritraSDK.ClientUserInfoInterface clientUserInfoInterface =
                    DraritraSDK.getInstance().getClientUserInfoInterface();
            if (clientUserInfoInterface != null) {
                firstName = clientUserInfoInterface.getFirstName();
                lastName = clientUserInfoInterface.getLastName();
                // An empty concatenation resets all three values to the defaults, so partial names
                // are not stored.
                userName = UserUtil.concatName(firstName, lastName);

                if (userName.isEmpty()) {
                    userName = "New User";
                    firstName = "";
                    lastName = "";
                } else {
                    mFragment.config().getUserProfile().setUserFirstName(firstName);
                    mFragment.config().getUserProfile().setUserLastName(lastName);
                    mFragment.config().getUserProfile().setAnonymous(false);

                    editor.putString("key-user-name", userName);
                    editor.putString("key-user-first-name", firstName);
                    editor.putString("key-user-last-name", lastName);
                }

                // A host-supplied avatar is compressed, recorded as the local avatar and uploaded
                // right away under request code 4.
                if (clientUserInfoInterface.getAvatar() != null) {
                    String avatar = ViewUtils.compressImageForUploading(activity, clientUserInfoInterface.getAvatar());
                    mFragment.config().getUserProfile().setLocalAvatar(avatar);
                    UploadAvatarRequest uploadAvatarRequest = new UploadAvatarRequest(mFragment.config().getUserProfile().getToken(), avatar);
                    mFragment.proxy().sendRequest(4, uploadAvatarRequest);
                }
            }

            // The final name is always set and put; this one apply() also commits any puts made in
            // the branch above.
            mFragment.config().getUserProfile().setUserName(userName);
            editor.putString("key-user-name", userName);
            editor.apply();

            // Unlike the userId page, this request carries a null user id.
            mFragment.sendRequest(1, new UserRequest(userName, firstName, lastName, null, ""));
        }
    }

    /**
     * Hides a visible error and refocuses the user-id field with the keyboard. Ids longer than 20
     * characters are cleared and shorter ones are kept. Setting the text again and selecting its
     * length puts the cursor after the last character.
     */
    public void hideErrorTextAndReshowKeyBoard() {
        final View errorTextView = mView.findViewById(R.id.cr_onboarding_page_error_tv);
        if (errorTextView != null && errorTextView.getVisibility() == View.VISIBLE) {
            errorTextView.setVisibility(View.GONE);
        }

        final UserIdEditText editText = mView.findViewById(R.id.cr_onboarding_page_user_id_et);
        if (editText != null) {
            Global.showKeyboard(editText);
            String text = "";
            // If reading the text throws, it stays empty and the field is cleared.
            try {
                text = editText.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (text.length() > 20) {
               text = "";
            }
            editText.setText(text);
            editText.setSelection(text.length());
        }
    }

    /**
     * Does nothing when the current layout has no error view.
     */
    public void showErrorText() {
        View errorTextView = mView.findViewById(R.id.cr_onboarding_page_error_tv);
        if (errorTextView != null) {
            errorTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignored for every page type except suggestion. Each call builds a fresh adapter, so any
     * selection and count from an earlier list are dropped.
     */
    public void setSuggestionUsers(List<UserFollowInfo> userList) {
        if (!mType.equals("suggestion")) return;

        RecyclerView recyclerView = mView.findViewById(R.id.cr_suggestion_list);
        TextView skipButton = mView.findViewById(R.id.cr_onboarding_page_avatar_skip_tv);
        TextView nextButton = mView.findViewById(R.id.cr_onboarding_page_avatar_follow_all_tv);

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        SuggestionListViewAdapter userListAdapter = new SuggestionListViewAdapter();
        userListAdapter.setData(userList);
        userListAdapter.setNextButton(nextButton);
        userListAdapter.setSkipButton(skipButton);
        recyclerView.setAdapter(userListAdapter);
    }

    /**
     * Called when the page is shown. It reports loading as finished and focuses the first input of
     * the userName or userId page before marking the page initialized.
     */
    public void start() {
        mPageListener.onLoading(false);

        if (mType.equals("userName")) {
            EditText editFirstName = mView.findViewById(R.id.cr_onboarding_page_edit_first_name_et);
            Global.showKeyboard(editFirstName);
        } else if (mType.equals("userId")) {
            UserIdEditText editText = mView.findViewById(R.id.cr_onboarding_page_user_id_et);
            String baseText = "";
            try {
                // Use user name (sanitized, lower-cased) as suggested text for user id
                baseText = mFragment.config().getUserProfile().getUserName()
                        .replaceAll("[^0-9a-zA-Z]", "").toLowerCase();
                if (baseText.length() > 20) {
                    baseText = baseText.substring(0, 20);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // An empty suggestion falls back to a random id. Selecting all means the first
            // keystroke replaces the suggestion.
            editText.setText(baseText.isEmpty() ? RandomUtil.randomUserId(mActivity) : baseText);
            editText.selectAll();
            Global.showKeyboard(editText);
        }

        mIsInitialized = true;
    }

    public void finish() {
    }

    /**
     * Stores the flag as a boxed Boolean in the view's tag, which getIsViewClicked reads back.
     */
    public void setIsViewClicked(View v, boolean isViewClicked) {
        v.setTag(isViewClicked);
    }

    /**
     * Shows the stored preview again; does nothing while no path has been recorded.
     */
    public void setPreviewAvatar() {
        if (!mLocalAvatarPath.isEmpty()) {
            setPreviewAvatar(mLocalAvatarPath);
        }
    }

    /**
     * Acts only on the avatar page. It records the path, activates Next with an upload handler,
     * loads the image, swaps the add icon and skip button for the preview card and edit button,
     * and changes the title.
     */
    public void setPreviewAvatar(String localPath) {
        if (mType.equals("avatar")) {
            mLocalAvatarPath = localPath;

            TextView nextButton = mView.findViewById(R.id.cr_onboarding_page_avatar_next_tv);
            nextButton.setBackground(mActivity.getDrawable(R.drawable.cr_color_capsule_blue));
            nextButton.setOnClickListener(view -> {
                 // Guarded by the view tag, so one tap sends one upload under request code 4 with
                 // the progress bar shown. resetIsViewClicked("avatar") re-arms it.
                 if (!getIsViewClicked(nextButton)) {
                    setIsViewClicked(nextButton, true);

                     UploadAvatarRequest uploadAvatarRequest = new UploadAvatarRequest(mFragment.config().getUserProfile().getToken(),
                             mLocalAvatarPath);
                     mFragment.proxy().sendRequest(4, uploadAvatarRequest);
                     mFragment.showLoadingProgressBar();

                    Map<String, Object> attribute = AnalyticUtils.getOnboardingClickParams(mType, "next");
                    AnalyticUtils.log(mActivity, "onboardingClick", attribute);
                 }
            });

            ImageView avatarImage = mView.findViewById(R.id.cr_onboarding_page_avatar_image_iv);
            File file = new File(localPath);
            // A signature based on the current time gives each load a new cache key. The crop
            // writes back to the same file path, so without it Glide could show the cached
            // pre-crop image.
            Glide.with(avatarImage)
                    .asBitmap()
                    .load(file)
                    .apply(new RequestOptions().signature(new ObjectKey(String.valueOf(System.currentTimeMillis()))))
                    .into(avatarImage);

            mView.findViewById(R.id.cr_onboarding_page_avatar_add_iv).setVisibility(View.GONE);
            mView.findViewById(R.id.cr_onboarding_page_avatar_skip_tv).setVisibility(View.GONE);
            mView.findViewById(R.id.cr_onboarding_page_avatar_image_cv).setVisibility(View.VISIBLE);

            TextView editTextView = mView.findViewById(R.id.cr_onboarding_page_avatar_edit_tv);
            editTextView.setVisibility(View.VISIBLE);
            // Opens the cropper on the same file that is being previewed.
            editTextView.setOnClickListener(v -> {
                startAvatarCrop(localPath, v);
            });

            TextView titleTextView = mView.findViewById(R.id.cr_onboarding_page_title_tv);
            titleTextView.setText(mActivity.getString(R.string.cr_onboarding_avatar_uploaded_title));
        }
    }

    /**
     * Re-arms the double-tap guard for the avatar or userId Next button; other types are ignored.
     */
    public void resetIsViewClicked(String type) {
        View v;

        switch (type) {
            case "avatar":
                v = mView.findViewById(R.id.cr_onboarding_page_avatar_next_tv);
                break;

            case "userId":
                v = mView.findViewById(R.id.cr_onboarding_page_user_id_next_tv);
                break;

            default:
                return;
        }

        if (v != null) {
            setIsViewClicked(v, false);
        }
    }

    /**
     * Opens the uCrop screen for a square crop with a circular dim overlay. Nothing is launched
     * for a null or empty path, but the edit click is still logged.
     */
    public void startAvatarCrop(String filePath, final View v) {

        try {
            Bundle extras = new Bundle();
            extras.putBoolean("com.yalantis.ucrop.CircleDimmedLayer", true);
            if (filePath != null && !filePath.isEmpty()) {
                Uri inputUri = Uri.fromFile(new File(filePath));
                // Input and output point to the same file, so a finished crop overwrites the
                // picked image in place.
                Uri outputUri = Uri.fromFile(new File(filePath));

                Intent intent = new Intent();
                Bundle cropExtras = new Bundle();
                cropExtras.putParcelable("com.yalantis.ucrop.InputUri", inputUri);
                cropExtras.putParcelable("com.yalantis.ucrop.OutputUri", outputUri);
                cropExtras.putAll(extras);
                // Sets a 1:1 aspect ratio and caps the output at 500 by 500 pixels.
                cropExtras.putFloat("com.yalantis.ucrop.AspectRatioX", 1);
                cropExtras.putFloat("com.yalantis.ucrop.AspectRatioY", 1);
                cropExtras.putInt("com.yalantis.ucrop.MaxSizeX", 500);
                cropExtras.putInt("com.yalantis.ucrop.MaxSizeY", 500);
                intent.setClass(mActivity, UCropActivity.class);
                intent.putExtras(cropExtras);
                // The result comes back to the activity's onActivityResult with request code 69.
                mActivity.startActivityForResult(intent, 69);
            }

            Map<String, Object> attribute = AnalyticUtils.getOnboardingClickParams(mType, "editAvatar");
            AnalyticUtils.log(mActivity, "onboardingClick", attribute);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
