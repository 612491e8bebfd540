/*
 * Inflates a bar of room controls into this view and shows or hides them based on an integer role.
 * `init` must run before `setRole`, `updateApplicationListCount` or `updateMuteButton`, because
 * the button fields stay null until it has run. Role 1 gets the invite button, the applications
 * button and its badge. Other roles may get the sponsor button. Role 3 swaps the mute button for
 * the raise-hand button. The mute icon and tag follow the shared config's mute flag only for roles
 * 1 and 2.
 */
package app.draritra.vlive.ui.components.bottomLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.draritra.R;
import app.draritra.vlive.DraritraManager;
import app.draritra.vlive.utils.ViewUtils;

public class RoomBottomButtonLayout extends RelativeLayout {
    /**
     * Last role passed to setRole; before any call it is 0, which updateMuteButton handles like
     * any role other than 1 or 2.
     */
    public int mRole;
    public ImageView mMuteButton;
    public View mRaiseHandButton;
    public View mInviteButton;
    public View mSponsorButton;
    public View mApplicationsButton;
    public View mApplicationsCount;

    public RoomBottomButtonLayout(Context context) {
        super(context);
    }

    public RoomBottomButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Neither constructor calls this, so the owner must call it once. Inflating with attach set to
     * true puts the children under this view, which is why the findViewById calls below resolve on
     * this.
     */
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.cr_room_bottom_button_layout, this, true);

        mMuteButton = findViewById(R.id.cr_room_mute_button);
        mRaiseHandButton = findViewById(R.id.cr_room_raise_hand_button);
        mInviteButton = findViewById(R.id.cr_room_invite_button);
        mSponsorButton = findViewById(R.id.cr_room_sponsor_button);
        mApplicationsButton = findViewById(R.id.cr_room_applications_button_iv);
        mApplicationsCount = findViewById(R.id.cr_room_applications_button_badge);
    }

    /**
     * The two checks are independent. For example, role 3 with showSponsor true hides invite and
     * applications, shows sponsor, hides mute and shows raise-hand.
     */
    public void setRole(int role, boolean showSponsor) {
        mRole = role;
        if (mRole == 1) {
            mInviteButton.setVisibility(View.VISIBLE);
            mApplicationsButton.setVisibility(View.VISIBLE);
            mApplicationsCount.setVisibility(View.VISIBLE);
            // Each time role 1 is set, the badge text is reset to 0, and any earlier count is
            // lost.
            updateApplicationListCount(0);
            mSponsorButton.setVisibility(View.GONE);
        } else {
            mInviteButton.setVisibility(View.GONE);
            mApplicationsButton.setVisibility(View.GONE);
            mApplicationsCount.setVisibility(View.GONE);
            mSponsorButton.setVisibility(showSponsor ? View.VISIBLE : View.GONE);
        }

        if (mRole == 3) {
            mMuteButton.setVisibility(View.GONE);
            mRaiseHandButton.setVisibility(View.VISIBLE);
        } else {
            mMuteButton.setVisibility(View.VISIBLE);
            mRaiseHandButton.setVisibility(View.GONE);
        }

        // Runs even for role 3, where the mute button is hidden, so its tag and icon stay
        // consistent.
        updateMuteButton();
    }

    /**
     * Looks the badge text up on every call instead of caching it. It writes the plain number with
     * no cap and leaves visibility alone, so for other roles the text changes while it stays
     * hidden.
     */
    public void updateApplicationListCount(int count) {
        TextView textView = findViewById(R.id.cr_room_applications_button_badge_tv);
        textView.setText(String.valueOf(count));
    }

    /**
     * The tag holds a Boolean mic-off state. Roles other than 1 and 2 are always shown as mic-off
     * with tag true. For roles 1 and 2 the flag is read from the shared config at call time, so
     * this must be called again after that flag changes.
     */
    public void updateMuteButton() {
        if (mRole != 1 && mRole != 2) {
            mMuteButton.setTag(true);
            ViewUtils.changeIconicsIcon(mMuteButton, getContext().getString(R.string.gmd_mic_off));
        } else {
            boolean micOff = DraritraManager.getInstance().config().isAudioMuted();
            mMuteButton.setTag(micOff);
            String name = getContext().getString(micOff ? R.string.gmd_mic_off : R.string.gmd_mic);
            ViewUtils.changeIconicsIcon(mMuteButton, name);
        }
    }
}
