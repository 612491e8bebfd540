package app.draritra.vlive.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.draritra.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // MyApplication is not in the build yet
public class MessageDialogSingleButtonTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void showsItsTextsAndTheButtonRunsTheActionThenCloses() {
        boolean[] ran = {false};
        MessageDialogSingleButton dialog = new MessageDialogSingleButton(activity, "Room closed", "The host left.", "OK", () -> ran[0] = true);
        dialog.show();

        TextView title = dialog.findViewById(R.id.cr_dialog_message_title_tv);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Room closed", title.getText().toString());
        assertEquals("The host left.", ((TextView) dialog.findViewById(R.id.cr_dialog_message_content_tv)).getText().toString());
        TextView action = dialog.findViewById(R.id.cr_dialog_message_action_tv);
        assertEquals("OK", action.getText().toString());

        action.performClick();
        assertEquals(true, ran[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anEmptyTitleOrMessageHidesItsView() {
        MessageDialogSingleButton dialog = new MessageDialogSingleButton(activity, "", null, "OK");
        dialog.show();

        assertEquals(View.GONE, dialog.findViewById(R.id.cr_dialog_message_title_tv).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.cr_dialog_message_content_tv).getVisibility());
    }
}
