package app.draritra.vlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import app.draritra.R;
import app.draritra.vlive.ui.dialogs.fragments.CreateRoomDialogFragment;
import app.draritra.vlive.ui.dialogs.fragments.CreateRoomOptionDialogFragment;
import app.draritra.vlive.ui.dialogs.fragments.CreateRoomTypeDialogFragment;
import app.draritra.vlive.ui.main.fragments.MainFragment;
import app.draritra.vlive.ui.main.fragments.RoomFragment;
import app.draritra.vlive.utils.Global;
import lanmevia.mb32.MainPage;
import unnamed.DraritraLauncher;

/**
 * Creating a room from the app's create link: a user without a name gives one first, then picks
 * the type, the options and the name, and the room opens with the user as its owner; a room
 * created as the library's menu asks closes the module when its owner leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateRoomTest extends LiveTestSupport {

    @Test
    public void aPrivateRoomWithAnOptionIsCreatedAndOpensWithItsOwnerAsHost() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainPage page = openMainPage();
        MainFragment module = enterAsNewUser(page, "https://www.musicapp.example/draritra?action=create&from=library");

        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog askName = ShadowDialog.getLatestDialog();
        ((EditText) askName.findViewById(R.id.cr_dialog_modify_username_before_action_first_name_et)).setText("Mia");
        ((EditText) askName.findViewById(R.id.cr_dialog_modify_username_before_action_last_name_et)).setText("Lane");
        askName.findViewById(R.id.cr_dialog_positive_button).performClick();
        later(2);

        waitFor(() -> top(module) instanceof CreateRoomTypeDialogFragment);
        tap(find(top(module).getView(), "Private"));
        top(module).getView().findViewById(R.id.cr_dialog_create_room_type_action_tv).performClick();
        waitFor(() -> top(module) instanceof CreateRoomOptionDialogFragment);
        CreateRoomOptionDialogFragment options = (CreateRoomOptionDialogFragment) top(module);
        ListView list = options.getView().findViewById(R.id.cr_dialog_create_room_option_lv);
        options.mAdapter.getView(1, null, list).findViewById(R.id.cr_dialog_create_room_option_item_check_iv).performClick();
        options.getView().findViewById(R.id.cr_dialog_create_room_option_action_tv).performClick();

        waitFor(() -> top(module) instanceof CreateRoomDialogFragment);
        ((EditText) top(module).getView().findViewById(R.id.cr_dialog_create_room_et)).setText("  Evening Jazz ");
        top(module).getView().findViewById(R.id.cr_dialog_create_room_action_tv).performClick();

        waitFor(() -> top(module) instanceof RoomFragment && ((RoomFragment) top(module)).mOwner != null);
        RoomFragment room = (RoomFragment) top(module);
        assertTrue(room.isHost);
        assertEquals("Evening Jazz", room.roomName);
        assertEquals(DraritraSDK.getInstance().getUserId(), room.mOwner.userId);
        assertEquals("Mia Lane", room.mOwner.userName);
        assertEquals("Evening Jazz", DraritraSDK.getInstance().getCurrentRoomName());
        waitFor(() -> room.mSeatLayout != null);
        assertNotNull(room.mSeatLayout.getSeatItem(0));
    }

    @Test
    public void aRoomCreatedFromTheLibraryMenuClosesTheModuleWhenItsOwnerLeaves() throws Exception {
        // What the library's menu entry asks: create, from the library, ending the module on leaving.
        RoomFragment room = createRoom("https://www.musicapp.example/draritra?action=create&from=library&endWhenLeave=true", "Mia", "Evening Jazz");
        assertTrue(DraritraLauncher.getInstance().isRoomShowing());
        room.getView().findViewById(R.id.cr_room_leave_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cr_dialog_positive_button).performClick();
        waitFor(() -> !DraritraLauncher.getInstance().isRoomShowing());
        assertFalse(Global.isUserInsideRoom);
        assertEquals("", DraritraSDK.getInstance().getCurrentRoomName());
    }
}
