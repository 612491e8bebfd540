package app.draritra.vlive;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.draritra.vlive.protocol.ClientProxy;
import app.draritra.vlive.ui.main.fragments.MainFragment;
import app.draritra.R;
import lanmevia.mb32.AppTestSupport;
import lanmevia.mb32.MainPage;
import stubs.server.LiveRoomBackend;
import unnamed.DraritraLauncher;
import unnamed.UriHandler;

/**
 * Base of the live-room tests: the app backend and (new for each test) the live-room stand-in run
 * on loopback ports and the module is pointed at the latter ("liveserver.url"); the main page is opened as the host
 * opens it, and what the SDK keeps for the process is dropped after each test.
 */
public abstract class LiveTestSupport extends AppTestSupport {
    protected static LiveRoomBackend live;
    protected final List<ActivityController<MainPage>> pages = new ArrayList<>();

    @Before
    public void startLiveBackend() throws Exception {
        live = new LiveRoomBackend(backend);
        live.start();
        System.setProperty("liveserver.url", live.url());
    }


    /** A device has an id (Robolectric's has none). */
    @Before
    public void giveDeviceAnId() {
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void endModule() {
        endProcessOfModule();
        live.stop();
    }

    /** Closes the main pages and drops what the SDK and the host keep for the process. */
    protected void endProcessOfModule() {
        for (ActivityController<MainPage> page : pages) {
            page.pause().stop().destroy();
        }
        pages.clear();
        DraritraManager manager = DraritraManager.getInstance();
        manager.release();
        manager.mMainFragment = null;
        app.draritra.vlive.utils.Global.isLogin = false;
        app.draritra.vlive.utils.Global.isUserInsideRoom = false;
        ClientProxy.sInstance = null;
        DraritraLauncher.instance = null;
        DraritraLauncher.identityToken = "";
        DraritraLauncher.tokenExpiryMillis = -1;
        DraritraLauncher.userName = "";
        DraritraLauncher.nameSynced = true;
        DraritraLauncher.avatar = null;
    }

    protected MainPage openMainPage() {
        ActivityController<MainPage> controller = Robolectric.buildActivity(MainPage.class).setup();
        pages.add(controller);
        return controller.get();
    }

    /** Opens the module with a draritra link, as a link in the app does, and waits for its main fragment. */
    protected MainFragment enterModule(MainPage page, String link) throws InterruptedException {
        new UriHandler(page).handleUrl(link);
        waitFor(() -> DraritraLauncher.getInstance().fragment != null && DraritraLauncher.getInstance().fragment.isAdded());
        // a new user closes the first-day guide the main page showed meanwhile
        page.dismissOverlays();
        return (MainFragment) DraritraLauncher.getInstance().fragment;
    }

    /** Enters the module as a new user and waits for the room feed. */
    protected MainFragment enterAsNewUser(MainPage page, String link) throws InterruptedException {
        MainFragment module = enterModule(page, link);
        waitFor(() -> module.mOnboardingFragment != null && module.mOnboardingFragment.mOnboardingFinished);
        later(3);
        waitFor(() -> top(module) instanceof app.draritra.vlive.ui.main.fragments.RoomListFragment);
        return module;
    }

    /**
     * From the main page: enters the module as a new user with a create link, gives the name
     * the module asks for, and creates a public room; waits until the room has opened.
     */
    protected app.draritra.vlive.ui.main.fragments.RoomFragment createRoom(String link, String userName, String roomName) throws InterruptedException {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainFragment module = enterAsNewUser(openMainPage(), link);
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(R.id.cr_dialog_modify_username_before_action_first_name_et) != null);
        giveName(userName);
        later(2);
        waitFor(() -> top(module) instanceof app.draritra.vlive.ui.dialogs.fragments.CreateRoomTypeDialogFragment);
        top(module).getView().findViewById(R.id.cr_dialog_create_room_type_action_tv).performClick();
        waitFor(() -> top(module) instanceof app.draritra.vlive.ui.dialogs.fragments.CreateRoomDialogFragment);
        ((TextView) top(module).getView().findViewById(R.id.cr_dialog_create_room_et)).setText(roomName);
        top(module).getView().findViewById(R.id.cr_dialog_create_room_action_tv).performClick();
        waitFor(() -> top(module) instanceof app.draritra.vlive.ui.main.fragments.RoomFragment
                && ((app.draritra.vlive.ui.main.fragments.RoomFragment) top(module)).mSeatLayout != null);
        return (app.draritra.vlive.ui.main.fragments.RoomFragment) top(module);
    }

    /** Gives the first name that the module's latest dialog asks for before an action. */
    protected static void giveName(String firstName) {
        android.app.Dialog askName = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) askName.findViewById(R.id.cr_dialog_modify_username_before_action_first_name_et)).setText(firstName);
        askName.findViewById(R.id.cr_dialog_positive_button).performClick();
    }

    /** Runs the main looper's tasks of the next seconds (the module waits before some steps). */
    protected static void later(int seconds) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    /** The top page of the module's back stack (tags "0", "1", ...). */
    protected static androidx.fragment.app.Fragment top(MainFragment module) {
        int count = module.getBackStackFragmentCount();
        return count == 0 ? null : module.getChildFragmentManager().findFragmentByTag(String.valueOf(count - 1));
    }

    /** The shown view under root that has this text, or null. */
    protected static View find(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps the middle of a shown view as a finger does: scrolled into sight, a press and a release
     * there go through its window to whichever view takes them.
     */
    protected static void tap(View shown) {
        shown.requestRectangleOnScreen(new android.graphics.Rect(0, 0, shown.getWidth(), shown.getHeight()), true);
        later(1);
        int[] at = new int[2];
        shown.getLocationInWindow(at);
        float x = at[0] + shown.getWidth() / 2f;
        float y = at[1] + shown.getHeight() / 2f;
        View window = shown.getRootView();
        long now = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        later(1);
    }

    /** Whether a shown view under root has this text. */
    protected static boolean shows(View root, String text) {
        return find(root, text) != null;
    }
}
