/*
 * Gives full-screen dialog fragments their shared plumbing. The fragment is registered as a
 * listener on the shared client proxy only while it is attached. Its tag comes from its arguments
 * and is handed back to the manager when the fragment closes. Every proxy callback is an empty
 * default that subclasses override. It also queues small modal dialogs on the host activity so
 * they appear in turn. Each new dialog goes to the tail of mDialogQueue and is shown at once only
 * if the queue's head is not showing. Each dismissal removes that dialog if it is the head and
 * shows the next head half a second later.
 */
package app.draritra.vlive.ui.dialogs.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import app.draritra.R;
import app.draritra.vlive.DraritraManager;
import app.draritra.vlive.Config;
import app.draritra.vlive.protocol.ClientProxy;
import app.draritra.vlive.protocol.ClientProxyListener;
import app.draritra.vlive.protocol.model.response.AdminLoginResponse;
import app.draritra.vlive.protocol.model.response.BanRoomResponse;
import app.draritra.vlive.protocol.model.response.BanUserResponse;
import app.draritra.vlive.protocol.model.response.BooleanResponse;
import app.draritra.vlive.protocol.model.response.ChallengeResponse;
import app.draritra.vlive.protocol.model.response.ConnectFacebookResponse;
import app.draritra.vlive.protocol.model.response.ConnectInstagramResponse;
import app.draritra.vlive.protocol.model.response.ConnectTwitterResponse;
import app.draritra.vlive.protocol.model.response.CreateRoomResponse;
import app.draritra.vlive.protocol.model.response.CreateUserResponse;
import app.draritra.vlive.protocol.model.response.DisconnectFacebookResponse;
import app.draritra.vlive.protocol.model.response.DisconnectInstagramResponse;
import app.draritra.vlive.protocol.model.response.DisconnectTwitterResponse;
import app.draritra.vlive.protocol.model.response.EditUserResponse;
import app.draritra.vlive.protocol.model.response.EnterRoomResponse;
import app.draritra.vlive.protocol.model.response.FeedListResponse;
import app.draritra.vlive.protocol.model.response.LeaveRoomResponse;
import app.draritra.vlive.protocol.model.response.LoginResponse;
import app.draritra.vlive.protocol.model.response.ModifyUserStateResponse;
import app.draritra.vlive.protocol.model.response.RecommendUserListResponse;
import app.draritra.vlive.protocol.model.response.RefreshTokenResponse;
import app.draritra.vlive.protocol.model.response.RefreshUserTokenResponse;
import app.draritra.vlive.protocol.model.response.RoomListResponse;
import app.draritra.vlive.protocol.model.response.SeatStateResponse;
import app.draritra.vlive.protocol.model.response.UploadAvatarResponse;
import app.draritra.vlive.protocol.model.response.UserFollowListResponse;
import app.draritra.vlive.protocol.model.response.UserListResponse;
import app.draritra.vlive.protocol.model.response.UserProfileResponse;
import app.draritra.vlive.protocol.model.response.UserSearchResponse;
import app.draritra.vlive.utils.Global;
import app.draritra.vlive.utils.UserUtil;

import java.util.LinkedList;
import java.util.Queue;

import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * Subclasses override the response callbacks they need and call finish() to close, which removes
 * the fragment through the manager by its tag.
 */
public class BaseDialogFragment extends AppCompatDialogFragment implements ClientProxyListener {

    /**
     * Set in onAttach and cleared in onDetach, so it is null outside the attached window.
     */
    public Context mContext;

    /**
     * Read from the arguments in onCreate and used by finish() as the key for popping this
     * fragment. It stays null when no arguments were supplied.
     */
    public String mFragmentTag;

    /**
     * Both dialog helpers check this for null or finishing before building a dialog, and the
     * delayed show checks it again when it runs.
     */
    public FragmentActivity mActivity = null;

    /**
     * The head is the dialog that is showing or next to show. An entry is removed only by its own
     * dismiss listener, and only when it is the head.
     */
    public Queue<Dialog> mDialogQueue = new LinkedList<>();

    public ClientProxy proxy() {
        return DraritraManager.getInstance().proxy();
    }

    public SharedPreferences preferences() {
        return DraritraManager.getInstance().preferences();
    }

    public Config config() {
        return DraritraManager.getInstance().config();
    }

    /**
     * Reads through config and the user profile with no null checks, so it needs a loaded profile.
     */
    public String token() {
        return config().getUserProfile().getToken();
    }

    public void onBackButtonPress() {
        finish();
    }

    /**
     * Removal depends on mFragmentTag matching the tag the fragment was added under.
     */
    public void finish() {
        DraritraManager.getInstance().popFragment(mFragmentTag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 is DialogFragment.STYLE_NORMAL, so the frame is kept and only the full-screen theme is
        // applied.
        setStyle(0, R.style.cr_fullscreen_dialog);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // "override-fragment-tag" wins over "fragment-tag". A caller can set it so a new
            // fragment is popped under the tag of the one it replaces.
            mFragmentTag = bundle.getString("override-fragment-tag");
            if (mFragmentTag == null) {
                mFragmentTag = bundle.getString("fragment-tag");
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
        // Paired with removeProxyListener in onDetach, so responses reach this fragment only while
        // it is attached.
        proxy().registerProxyListener(this);
    }

    @Override
    public void dismiss() {
        // Dismissing the dialog also pops the fragment from the manager, so closing it either way
        // leaves no stale entry.
        super.dismiss();
        finish();
    }

    @Override
    public void onDetach() {
        // References are cleared here, so any code that runs later, such as the delayed dialog
        // show, sees null and skips the UI work.
        mContext = null;
        mActivity = null;
        proxy().removeProxyListener(this);
        super.onDetach();
    }

    /**
     * No-op default. Subclasses filter errors by the requestId they sent.
     */
    @Override
    public void onResponseError(int requestId, int errorCode, String errorMessage) {

    }

    /**
     * Each response callback from here on is an empty default, so a subclass overrides only the
     * replies it handles.
     */
    @Override
    public void onVerifyUserResponse(@NonNull LoginResponse data) {
    }

    @Override
    public void onLoginResponse(@NonNull LoginResponse data) {
    }

    @Override
    public void onUserProfileResponse(@NonNull UserProfileResponse data) {

    }

    @Override
    public void onEditUserResponse(@NonNull EditUserResponse data) {

    }

    @Override
    public void onRefreshUserTokenResponse(@NonNull RefreshUserTokenResponse data) {

    }

    @Override
    public void onAdminLoginResponse(@NonNull AdminLoginResponse data) {
    }

    @Override
    public void onCreateUserResponse(@NonNull CreateUserResponse data) {
    }

    @Override
    public void onChallengeResponse(@NonNull ChallengeResponse data) {
    }

    @Override
    public void onModifyUserStateResponse(ModifyUserStateResponse data) {
    }

    @Override
    public void onRefreshRtcTokenResponse(@NonNull RefreshTokenResponse data) {
    }

    @Override
    public void onCreateRoomResponse(@NonNull CreateRoomResponse data) {
    }

    @Override
    public void onEnterRoomResponse(@NonNull EnterRoomResponse data) {
    }

    @Override
    public void onLeaveRoomResponse(@NonNull LeaveRoomResponse data) {
    }

    @Override
    public void onBanRoomResponse(@NonNull BanRoomResponse data) {
    }

    @Override
    public void onBanUserResponse(@NonNull BanUserResponse data) {
    }

    @Override
    public void onRoomListResponse(@NonNull RoomListResponse data) {
    }

    @Override
    public void onUserSearchResponse(@NonNull UserSearchResponse data) {
    }

    @Override
    public void onCreatorListResponse(@NonNull UserListResponse data) {
    }

    @Override
    public void onAudienceListResponse(@NonNull UserListResponse data) {
    }

    @Override
    public void onMoreAudienceListResponse(@NonNull UserListResponse data) {
    }

    @Override
    public void onSponsorListResponse(@NonNull UserListResponse data) {
    }

    @Override
    public void onSeatInteractionResponse(long requestId, String userId, int seatIndex, int state) {
    }

    @Override
    public void onFeedListResponse(@NonNull FeedListResponse data) {
    }

    @Override
    public void onRecommendUserListResponse(@NonNull RecommendUserListResponse data) {
    }

    @Override
    public void onUserFollowListResponse(@NonNull UserFollowListResponse data) {
    }

    @Override
    public void onUserFollowResponse(@NonNull BooleanResponse data) {
    }

    @Override
    public void onUserUnfollowResponse(@NonNull BooleanResponse data) {
    }

    @Override
    public void onUploadAvatarResponse(@NonNull UploadAvatarResponse response) {

    }

    @Override
    public void onRequestSeatStateResponse(@NonNull SeatStateResponse response) {
    }

    @Override
    public void onConnectFacebookResponse(@NonNull ConnectFacebookResponse response) {
    }

    @Override
    public void onDisconnectFacebookResponse(@NonNull DisconnectFacebookResponse response) {
    }

    @Override
    public void onConnectInstagramResponse(@NonNull ConnectInstagramResponse response) {
    }

    @Override
    public void onDisconnectInstagramResponse(@NonNull DisconnectInstagramResponse response) {
    }

    @Override
    public void onConnectTwitterResponse(@NonNull ConnectTwitterResponse response) {
    }

    @Override
    public void onDisconnectTwitterResponse(@NonNull DisconnectTwitterResponse response) {
    }

    /**
     * Builds the report dialog through the layout variant of showDialog with no actions, then
     * replaces the positive listener with one that sends the report.
     */
    public void showReportDialog(String contentId, String roomId, String reportedUid, String contentType) {
        Dialog dialog = showDialog(R.layout.cr_dialog_report_user, null, null);
        // Null means there was no usable activity, so nothing was built or queued.
        if (dialog == null) return;
        AppCompatTextView acceptButton = dialog.findViewById(R.id.cr_dialog_positive_button);
        TextView cancelButton = dialog.findViewById(R.id.cr_dialog_negative_button);
        EditText editText = dialog.findViewById(R.id.cr_report_reason_et);
        acceptButton.setOnClickListener(v -> {
            RadioGroup rg = dialog.findViewById(R.id.cr_type_rg);
            // A checked incident button gives "incident". Any other id, including -1 when nothing
            // is checked, gives "cyberbullying".
            String type = rg.getCheckedRadioButtonId() == R.id.cr_type_incident_rb ?
                    "incident" : "cyberbullying";
            String message = editText.getText().toString();
            UserUtil.reportUser(mActivity, type, message, contentId, roomId, reportedUid, contentType);
            Global.hideKeyboard(editText);
            dialog.dismiss();
        });
        // Accept starts grey and unclickable. This must come after setOnClickListener, because
        // setting a click listener makes the view clickable again.
        acceptButton.setTextColor(getResources().getColor(R.color.cr_gray_alpha20));
        acceptButton.setClickable(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is not trimmed, so input made only of spaces still enables Accept.
                if (s.toString().isEmpty()) {
                    acceptButton.setTextColor(getResources().getColor(R.color.cr_gray_alpha20));
                    acceptButton.setClickable(false);
                } else {
                    acceptButton.setTextColor(getResources().getColor(R.color.cr_theme));
                    acceptButton.setClickable(true);
                }
            }
        });

        cancelButton.setOnClickListener(v -> {
            Global.hideKeyboard(editText);
            dialog.dismiss();
        });
        // Opens the keyboard on the reason field straight away, so the user can type without
        // tapping it first.
        Global.showKeyboard(editText);
    }

    /**
     * Title-and-message confirm dialog. It is not returned, so callers can act only through
     * positiveAction.
     */
    public void showDialog(@StringRes int titleRes,
                           @StringRes int messageRes,
                           final Runnable positiveAction) {
        if (mActivity == null || mActivity.isFinishing()) return;
        Dialog dialog = new Dialog(mActivity, R.style.cr_dialog_center_in_window);
        dialog.setContentView(R.layout.cr_room_dialog);
        AppCompatTextView titleView = dialog.findViewById(R.id.cr_dialog_title);
        titleView.setText(titleRes);

        AppCompatTextView messageView = dialog.findViewById(R.id.cr_dialog_message);
        messageView.setText(messageRes);

        AppCompatTextView negativeButton = dialog.findViewById(R.id.cr_dialog_negative_button);
        negativeButton.setOnClickListener(v -> {
            dialog.dismiss();
        });

        AppCompatTextView positiveButton = dialog.findViewById(R.id.cr_dialog_positive_button);
        positiveButton.setOnClickListener(v -> {
            if (null != positiveAction) positiveAction.run();
            dialog.dismiss();
        });
        // Dismissing by either button or by back removes this dialog only if it heads the queue,
        // then schedules the next head.
        dialog.setOnDismissListener(dialog1 -> {
            if (mDialogQueue.peek() == dialog1) {
                mDialogQueue.poll();
            }
            showNextDialog();
        });

        // Both branches enqueue. The only difference is whether the dialog is shown now or left
        // for showNextDialog.
        if (isDialogShowing()) {
            mDialogQueue.offer(dialog);
        } else {
            mDialogQueue.offer(dialog);
            // Re-checked so show() is not called on a finishing activity.
            if (!mActivity.isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Layout-based variant. Button ids are optional, and missing ones are skipped. It returns the
     * dialog so callers can wire more views, or null when there is no usable activity.
     */
    public Dialog showDialog(@LayoutRes final int resource, final Runnable positiveAction, final Runnable negativeAction) {
        if (mActivity == null || mActivity.isFinishing()) return null;
        Dialog dialog = new Dialog(mActivity, R.style.cr_dialog_center_in_window) {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // Resize mode makes the window shrink above the soft keyboard, so input fields in
                // the layout stay visible.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        };
        dialog.setContentView(resource);

        TextView negativeButton = dialog.findViewById(R.id.cr_dialog_negative_button);
        if (negativeButton != null) {
            negativeButton.setOnClickListener(v -> {
                if (null != negativeAction) negativeAction.run();
                dialog.dismiss();
            });
        }

        TextView positiveButton = dialog.findViewById(R.id.cr_dialog_positive_button);
        if (positiveButton != null) {
            positiveButton.setOnClickListener(v -> {
                if (null != positiveAction) positiveAction.run();
                dialog.dismiss();
            });
        }
        dialog.setOnDismissListener(dialog1 -> {
            if (mDialogQueue.peek() == dialog1) {
                mDialogQueue.poll();
            }
            showNextDialog();
        });

        if (isDialogShowing()) {
            mDialogQueue.offer(dialog);
        } else {
            mDialogQueue.offer(dialog);
            if (!mActivity.isFinishing()) {
                dialog.show();
            }
        }

        return dialog;
    }

    /**
     * True only when the queue is non-empty and its head is on screen. An empty queue or a hidden
     * head gives false.
     */
    private boolean isDialogShowing() {
        return mDialogQueue.peek() != null && mDialogQueue.peek().isShowing();
    }

    private void showNextDialog() {
        // Posted to the main looper 500 ms after a dismissal. For example, with queue [A, B],
        // dismissing A leaves [B], and B shows half a second later if the activity is still alive.
        new Handler(Looper.getMainLooper()).postDelayed((Runnable) () -> {
            if (mDialogQueue.peek() != null) {
                if (mActivity != null && !mActivity.isFinishing()) {
                    // The head stays queued while it shows; its dismissal removes it.
                    mDialogQueue.peek().show();
                }
            }
        }, 500);
    }
}
