/*
 * Collects a room name and sends a create-room request with id 100 through the shared proxy. The
 * reply logs analytics and asks the manager to switch to fragment 2 with an owner bundle that
 * reuses this fragment's tag. onCreate reads the launch arguments: the source, the unlimited flag,
 * topic assignment, a prefilled name, options and end-when-leave. mIsCreating blocks repeat
 * submits from a valid click until a reply or a request-100 error arrives.
 */
package app.draritra.vlive.ui.dialogs.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.draritra.R;
import app.draritra.vlive.DraritraManager;
import app.draritra.vlive.DraritraSDK;
import app.draritra.vlive.protocol.model.model.CreateRoomOption;
import app.draritra.vlive.protocol.model.request.CreateRoomRequest;
import app.draritra.vlive.protocol.model.response.CreateRoomResponse;
import app.draritra.vlive.utils.AnalyticUtils;
import app.draritra.vlive.utils.Global;
import app.draritra.vlive.utils.UserUtil;
import app.draritra.vlive.utils.ViewUtils;

import java.util.List;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.AnalyticsLogger;

public class CreateRoomDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set just before createRoom() and cleared by onCreateRoomResponse or by an error for request
     * 100.
     */
    public boolean mIsCreating;

    public String mRoomName;

    public String mRoomId;

    //region Analytics elements
    public String mCreateFrom;
    //endregion

    public EditText mEditText;

    public View mCloseButton;

    public View mActionButton;

    public boolean mUnlimited = false;

    public List<CreateRoomOption> mCreateRoomOptions;

    public boolean mAssignedTopic = false;

    /**
     * When true, the close button ends the SDK through its event listener when one is set. The
     * flag is also passed on to the room as "end-when-leave".
     */
    public boolean mCreateRoomEndWhenLeave = false;

    public boolean getCreateRoomEndWhenLeave() {
        return mCreateRoomEndWhenLeave;
    }

    public static CreateRoomDialogFragment newInstance(String mFragmentTag) {
        Bundle args = AnalyticsLogger.stringBundle("fragment-tag", mFragmentTag);
        CreateRoomDialogFragment fragment = new CreateRoomDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on onCreateView having already assigned mEditText.
        mEditText.requestFocus();
        Global.showKeyboard(mEditText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCreateFrom = bundle.getString("create-room-from");
            mUnlimited = bundle.getBoolean("create-room-with-unlimited");
            mAssignedTopic = bundle.getBoolean("create-room-with-assigned-topic");
            mRoomName = bundle.getString("create-room-with-name");
            mCreateRoomOptions = bundle.getParcelableArrayList("create-room-with-options");
            mCreateRoomEndWhenLeave = bundle.getBoolean("create-room-end-when-leave");
        }
        // When the caller gives no source, analytics records it as "button".
        if (mCreateFrom == null) {
            mCreateFrom = "button";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cr_fragment_create_room, null);
        mCloseButton = view.findViewById(R.id.cr_close_iv);
        mActionButton = view.findViewById(R.id.cr_dialog_create_room_action_tv);
        mEditText = view.findViewById(R.id.cr_dialog_create_room_et);

        TextView contentText = view.findViewById(R.id.cr_dialog_create_room_content_tv);
        String region = config().getUserSettings().getRegion();
        // The user settings region is used first. When it is null, the user's country is used
        // instead.
        if (region == null) {
            region = UserUtil.getUserCountry(getContext());
        }
        // For IN and JP the content text becomes the hashtag hint. For other regions it keeps the
        // layout's text.
        if (region.equals("IN") || region.equals("JP")) {
            contentText.setText(getContext().getString(R.string.cr_dialog_start_room_hashtag_hint));
        }

        mCloseButton.setOnClickListener(this);
        mActionButton.setOnClickListener(this);
        if (mRoomName != null && !mRoomName.isEmpty()) {
            mEditText.setText(mRoomName);
        }
        return view;
    }

    @Override
    public void finish() {
        // Hides the keyboard on the UI thread before the manager pops the fragment.
        getActivity().runOnUiThread(() -> Global.hideKeyboard(mEditText));
        super.finish();
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.cr_close_iv) {
            // With end-when-leave and a listener, the SDK finish callback replaces the normal pop.
            // Without a listener it falls back to finish().
            if (mCreateRoomEndWhenLeave) {
                if (DraritraSDK.getInstance().getEventListener() != null) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> Global.hideKeyboard(mEditText));
                    }
                    DraritraSDK.getInstance().getEventListener().onSdkFinished();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else if (id == R.id.cr_dialog_create_room_action_tv) {
            // Ignores taps while a request is in flight, so one tap sends at most one create-room
            // request.
            if (mIsCreating) return;
            // Trimmed, so "  " becomes "" and fails validation with a toast.
            mRoomName = mEditText.getText() == null ? "" : mEditText.getText().toString().trim();
            if (!isRoomNameValid()) {
                ViewUtils.showShortToast(getContext(), getContext().getResources().getString(R.string.cr_error_message_empty_room_name));
                return;
            }
            mIsCreating = true;
            createRoom();
        }
    }

    @Override
    public void onCreateRoomResponse(@NonNull CreateRoomResponse data) {
        // Clears the in-flight flag and takes the room id from data.data, which is then used for
        // analytics and the room bundle.
        mIsCreating = false;
        mRoomId = data.data;
        Map<String, Object> extraInfoAnalyticsMap = AnalyticUtils.getRoomParams(mRoomId, mRoomName);
        extraInfoAnalyticsMap.put("from", mCreateFrom);
        AnalyticUtils.log(mActivity, "createRoom", extraInfoAnalyticsMap);
        goToRoom();
    }

    @Override
    public void onResponseError(int requestId, int errorCode, String errorMessage) {
        super.onResponseError(requestId, errorCode, errorMessage);
        // Only failures of the create request, id 100, reset the flag and close the dialog. Errors
        // for other requests are ignored here.
        if (requestId == 100) {
            mIsCreating = false;
            finish();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Logs the page impression only while the fragment is visible.
        if (!isHidden()) {
            Map<String, Object> createRoomNamePageParams = AnalyticUtils.getPageImpressionParams("createRoomName", null, null);
            AnalyticUtils.log(mActivity, "pageImpression", createRoomNamePageParams);
        }
    }

    //region private methods
    private boolean isRoomNameValid() {
        return mRoomName != null && !mRoomName.isEmpty();
    }

    private void createRoom() {
        CreateRoomRequest requestBody = new CreateRoomRequest();
        requestBody.token = config().getUserProfile().getToken();
        requestBody.type = 2;
        requestBody.roomName = mRoomName;
        requestBody.unlimited = mUnlimited;
        requestBody.createRoomOptions = mCreateRoomOptions;

        // With an assigned topic, the room name is also sent as the room's single tag.
        if (mAssignedTopic) {
            try {
                String[] tags = new String[1];
                tags[0] = mRoomName;
                requestBody.tags = tags;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Id 100 is the value onResponseError checks to detect a failed create.
        proxy().sendRequest(100, requestBody);
    }

    private void goToRoom() {
        getActivity().runOnUiThread(() -> Global.hideKeyboard(mEditText));
        Bundle bundle = new Bundle();
        bundle.putBoolean("is-room-owner", true);
        bundle.putString("room-owner-id", config().getUserProfile().getUserId());
        bundle.putString("room-name", mRoomName);
        bundle.putString("room-id", mRoomId);
        // Passing this fragment's tag as the override makes the room fragment pop under the same
        // tag.
        bundle.putString("override-fragment-tag", mFragmentTag);
        bundle.putBoolean("end-when-leave", mCreateRoomEndWhenLeave);
        DraritraManager.getInstance().setFragment(2, bundle);
    }
    //endregion
}
