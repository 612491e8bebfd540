package app.draritra.vlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.draritra.R;
import app.draritra.vlive.protocol.model.response.EnterRoomResponse;
import app.draritra.vlive.ui.main.fragments.RoomFragment;

/**
 * In a room: a second user joins, raises a hand, the owner accepts and the user takes the seat,
 * the owner mutes, the speaker leaves the seat and the room; each side sees the other's change.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomTest extends LiveTestSupport {

    @Test
    public void aSecondUserJoinsTakesASeatWithTheOwnersApprovalAndLeaves() throws Exception {
        RoomFragment room = createRoom("Mia", "Evening Jazz");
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
}
