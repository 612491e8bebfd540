/*
 * Lets the user choose between a public and a private room, then opens the next screen with that
 * choice. The only selection state is a Boolean tag on each of the two choice views:
 * setButtonSelected writes the tag and the matching outline. onCreateView marks public as
 * selected, so the tags are set before any click. The action view reads the public view's tag and
 * calls DraritraManager.setFragment with 12 for public or 11 otherwise, passing the same tag and
 * flag bundle either way. The close view and the page-impression logging work as in the option
 * dialog.
 */
package app.draritra.vlive.ui.dialogs.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.draritra.R;
import app.draritra.vlive.DraritraManager;
import app.draritra.vlive.DraritraSDK;
import app.draritra.vlive.utils.AnalyticUtils;

import java.util.Map;

import unnamed.AppUtils;
import unnamed.AnalyticsLogger;

public class CreateRoomTypeDialogFragment extends BaseDialogFragment implements View.OnClickListener{

    /**
     * The tag on this view holds whether public is selected. onClick unboxes it straight to a
     * boolean.
     */
    public View mPublicButton;
    public View mPrivateButton;

    /**
     * Read in onCreate from the "create-room-end-when-leave" argument, and false when that key is
     * absent. It controls how the close view behaves and is forwarded to the next fragment.
     */
    public boolean mCreateRoomEndWhenLeave = false;

    public static CreateRoomTypeDialogFragment newInstance(String fragmentTag) {

        Bundle args = AnalyticsLogger.stringBundle("fragment-tag", fragmentTag);
        CreateRoomTypeDialogFragment fragment = new CreateRoomTypeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setButtonSelected(View v, boolean selected) {
        // The tag is the selection state itself. The background change only mirrors it on screen.
        v.setTag(selected);
        v.setBackgroundResource(selected ?
                R.drawable.cr_color_round_rect_outlined_green :
                R.drawable.cr_color_round_rect_stroke_text_primary);
    }

    public boolean getCreateRoomEndWhenLeave() {
        return mCreateRoomEndWhenLeave;
    }

    @Override
    public void onClick(View v) {

        int vid = v.getId();
        if (vid == R.id.cr_close_iv) {
            // With the flag set and an SDK event listener present, onSdkFinished replaces
            // finishing the dialog.
            if (mCreateRoomEndWhenLeave) {
                if (DraritraSDK.getInstance().getEventListener() == null) {
                    finish();
                } else {
                    DraritraSDK.getInstance().getEventListener().onSdkFinished();
                }
            }
            else {
                finish();
            }
        } else if (vid == R.id.cr_dialog_create_room_type_action_tv) {
            // Only the public tag is read. The private choice is implied, because every selection
            // path sets the two tags to opposite values.
            boolean isPublic = (boolean) mPublicButton.getTag();
            DraritraManager draritraManager = DraritraManager.getInstance();
            // Both branches build the same bundle and differ only in the number given to
            // setFragment.
            if (isPublic) {
                Bundle args = new Bundle();
                args.putString("override-fragment-tag", mFragmentTag);
                args.putBoolean("create-room-end-when-leave", mCreateRoomEndWhenLeave);
                draritraManager.setFragment(12, args);
            } else {
                Bundle args = new Bundle();
                args.putString("override-fragment-tag", mFragmentTag);
                args.putBoolean("create-room-end-when-leave", mCreateRoomEndWhenLeave);
                draritraManager.setFragment(11, args);
            }
        } else if (vid == R.id.cr_dialog_create_room_type_public_ll) {
            // Tapping the choice that is already selected just applies the same state again.
            setButtonSelected(mPublicButton, true);
            setButtonSelected(mPrivateButton, false);
        } else if (vid == R.id.cr_dialog_create_room_type_private_ll) {
            setButtonSelected(mPublicButton, false);
            setButtonSelected(mPrivateButton, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mCreateRoomEndWhenLeave = args.getBoolean("create-room-end-when-leave");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cr_fragment_create_room_type, null);

        view.findViewById(R.id.cr_close_iv).setOnClickListener(this);
        view.findViewById(R.id.cr_dialog_create_room_type_action_tv).setOnClickListener(this);

        mPublicButton = view.findViewById(R.id.cr_dialog_create_room_type_public_ll);
        mPrivateButton = view.findViewById(R.id.cr_dialog_create_room_type_private_ll);

        mPublicButton.setOnClickListener(this);
        mPrivateButton.setOnClickListener(this);

        // Public starts selected. This also puts a non-null tag on mPublicButton, since unboxing a
        // null tag in onClick would throw.
        setButtonSelected(mPublicButton, true);
        setButtonSelected(mPrivateButton, false);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logged only when the fragment is not hidden, under the "createRoomCategory" page name.
        if (!isHidden()) {
            Map<String, Object> page = AnalyticUtils.getPageImpressionParams("createRoomCategory", null, null);
            AnalyticUtils.log(mActivity, "pageImpression", page);
        }
    }
}
