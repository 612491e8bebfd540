package app.draritra.vlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.draritra.R;
import app.draritra.vlive.protocol.model.response.EnterRoomResponse;
import app.draritra.vlive.ui.main.fragments.MainFragment;
import app.draritra.vlive.ui.main.fragments.RoomFragment;
import app.draritra.vlive.ui.main.fragments.RoomListFragment;

/**
 * In a room: a second user joins, raises a hand, the owner accepts and the user takes the seat,
 * the owner mutes, the speaker leaves the seat and the room; each side sees the other's change;
 * a listener who leaves is asked to confirm leaving the room, which goes on; a listener sees the
 * sponsor line of an owner who hosts a podcast, whose link opens the podcast's sponsor page.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomTest extends LiveTestSupport {

    @Test
    public void aSecondUserJoinsTakesASeatWithTheOwnersApprovalAndLeaves() throws Exception {
        RoomFragment room = createRoom("https://www.musicapp.example/draritra?action=create", "Mia", "Evening Jazz");
        String owner = DraritraSDK.getInstance().getUserId();

        SecondUser ben = new SecondUser(RuntimeEnvironment.getApplication()).signUp("Ben");
        EnterRoomResponse entered = ben.enter(room.roomId);
        assertEquals("Mia", entered.data.room.owner.userName);
        waitFor(() -> room.userCount == 2);

        ben.seat(room.roomId, owner, 1, 1, 42L);
        waitFor(() -> room.mSeatInteractionDialog.getVisibility() == View.VISIBLE);
        room.mSeatInteractionDialog.findViewById(R.id.cr_dialog_positive_button).performClick();
        ben.message("applicationAccepted", "\"ts\":42");
        ben.message("seatState", ben.userId);
        waitFor(() -> ben.userId.equals(room.mSeatLayout.getSeatItem(0).userId) && room.mSeatLayout.getSeatItem(0).seatState == 1);

        room.getView().findViewById(R.id.cr_room_mute_button).performClick();
        ben.message("ownerState", "\"mute\":0");

        ben.seat(room.roomId, ben.userId, 1, 8, 0L);
        waitFor(() -> room.mSeatLayout.getSeatItem(0).seatState == 0);
        assertTrue(room.isHost);
        ben.leave(room.roomId);
        waitFor(() -> room.userCount == 1);
    }

    @Test
    public void theOwnerRejectsAnApplicationInvitesAndRemovesTheSpeaker() throws Exception {
        RoomFragment room = createRoom("https://www.musicapp.example/draritra?action=create", "Mia", "Evening Jazz");
        String owner = DraritraSDK.getInstance().getUserId();
        SecondUser ben = new SecondUser(RuntimeEnvironment.getApplication()).signUp("Ben");
        ben.enter(room.roomId);
        waitFor(() -> room.userCount == 2);

        ben.seat(room.roomId, owner, 2, 1, 7L);
        waitFor(() -> room.mSeatInteractionDialog.getVisibility() == View.VISIBLE);
        room.mSeatInteractionDialog.findViewById(R.id.cr_dialog_negative_button).performClick();
        ben.message("applicationRejected", "\"ts\":7");
        assertEquals(0, room.mSeatLayout.getSeatItem(1).seatState);

        waitFor(() -> !room.mRoomRecyclerView.getAudienceList().isEmpty());
        room.getView().findViewById(R.id.cr_room_invite_button).performClick();
        waitFor(() -> room.mInviteAudienceDialog.getView() != null && shows(room.mInviteAudienceDialog.getView(), "Ben"));
        ((View) find(room.mInviteAudienceDialog.getView(), "Ben").getParent())
                .findViewById(R.id.cr_dialog_audience_invitation_item_user_cta).performClick();
        String invitation = ben.message("seatInvited", owner);
        int no = Integer.parseInt(invitation.replaceAll(".*\"no\":(\\d+).*", "$1"));
        long ts = Long.parseLong(invitation.replaceAll(".*\"ts\":(\\d+).*", "$1"));
        ben.seat(room.roomId, owner, no, 5, ts);
        waitFor(() -> ben.userId.equals(room.mSeatLayout.getSeatItem(no - 1).userId));

        room.onUserPopUpButtonClicked(ben.userId, null);
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Confirm"));
        ben.message("ownerForceLeaveSeat");
        waitFor(() -> room.mSeatLayout.getSeatItem(no - 1).seatState == 0);
    }

    @Test
    public void aListenerConfirmsLeavingARoomThatGoesOn() throws Exception {
        MainFragment module = enterAsNewUser(openMainPage(), "https://www.musicapp.example/draritra");
        SecondUser ben = new SecondUser(RuntimeEnvironment.getApplication()).signUp("Ben");
        String roomId = ben.createRoom("Morning Talk");
        RoomListFragment feed = (RoomListFragment) top(module);
        feed.onRefresh();
        waitFor(() -> shows(feed.getView(), "Morning Talk"));
        tap(find(feed.getView(), "Morning Talk"));
        waitFor(() -> top(module) instanceof RoomFragment && ((RoomFragment) top(module)).mOwner != null);

        tap(find(top(module).getView(), "Leave"));
        Dialog leave = ShadowDialog.getLatestDialog();
        assertTrue(shows(leave.getWindow().getDecorView(), "Leave the room?"));
        assertFalse(shows(leave.getWindow().getDecorView(), "The host has ended this room."));
        tap(find(leave.getWindow().getDecorView(), "Confirm"));
        waitFor(() -> !app.draritra.vlive.utils.Global.isUserInsideRoom);
        assertEquals(roomId, ben.enter(roomId).data.room.roomId);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aListenerSeesTheSponsorLineOfAnOwnerWhoHostsAPodcastWhoseLinkOpensTheSponsorPage() throws Exception {
        MainFragment module = enterAsNewUser(openMainPage(), "https://www.musicapp.example/draritra");
        SecondUser ben = new SecondUser(RuntimeEnvironment.getApplication()).signUp("Ben");
        live.podcasts.put(ben.userId, new org.json.JSONArray().put(new org.json.JSONObject().put("mbId", "pc01").put("title", "Night Shift Stories")));
        ben.createRoom("Night Talk");
        RoomListFragment feed = (RoomListFragment) top(module);
        feed.onRefresh();
        waitFor(() -> shows(feed.getView(), "Night Talk"));
        tap(find(feed.getView(), "Night Talk"));
        waitFor(() -> top(module) instanceof RoomFragment && shows(top(module).getView(), "Be the first to sponsor this show."));

        // a finger on the link's words
        android.widget.TextView line = (android.widget.TextView) find(top(module).getView(), "Be the first to sponsor this show.");
        int word = line.getText().toString().indexOf("sponsor this show");
        float x = line.getTotalPaddingLeft() + line.getLayout().getPrimaryHorizontal(word) + 4;
        float y = line.getTotalPaddingTop() + line.getLayout().getLineBaseline(line.getLayout().getLineForOffset(word)) - 2;
        long now = android.os.SystemClock.uptimeMillis();
        line.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        line.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        android.webkit.WebView[] sponsorPage = new android.webkit.WebView[1];
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && (sponsorPage[0] = webView(ShadowDialog.getLatestDialog().findViewById(android.R.id.content))) != null);
        assertEquals("https://www.podcastsite.example/podcast/pc01/membership", org.robolectric.Shadows.shadowOf(sponsorPage[0]).getLastLoadedUrl());
    }

    private static android.webkit.WebView webView(View view) {
        while (view instanceof android.view.ViewGroup && ((android.view.ViewGroup) view).getChildCount() > 0)
            view = ((android.view.ViewGroup) view).getChildAt(0);
        return view instanceof android.webkit.WebView ? (android.webkit.WebView) view : null;
    }
}
