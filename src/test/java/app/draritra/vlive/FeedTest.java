package app.draritra.vlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.draritra.R;
import app.draritra.vlive.ui.main.fragments.MainFragment;
import app.draritra.vlive.ui.main.fragments.RoomFragment;
import app.draritra.vlive.ui.main.fragments.RoomListFragment;

/**
 * The room feed: after a pull to refresh the users to follow (a user without a name gives one first) and a room that opened meanwhile after a pull to refresh,
 * following from the feed, and joining a room from its card.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest extends LiveTestSupport {

    @Test
    public void aRefreshShowsNewUsersToFollowAndANewRoomThatOpensFromItsCard() throws Exception {
        MainFragment module = enterAsNewUser(openMainPage(), "https://www.musicapp.example/draritra");
        RoomListFragment feed = (RoomListFragment) top(module);
        SecondUser ben = new SecondUser(RuntimeEnvironment.getApplication()).signUp("Ben");
        waitFor(() -> shows(feed.getView(), "No rooms right now. Pull down to refresh."));
        pull(feed);
        waitFor(() -> shows(feed.getView(), "Ben"));
        assertFalse(shows(feed.getView(), "Morning Talk"));

        View card = find(feed.getView(), "Ben");
        while (card.getParent() != feed.mRecyclerView) {
            card = (View) card.getParent();
        }
        card.findViewById(R.id.cr_feed_item_user_follow_action_tv).performClick();
        // A user without a name gives one before following.
        giveName("Ann");
        later(2);
        int followers = 0;
        for (int i = 0; i < 20 && followers == 0; i++) {
            followers = ben.profile(ben.userId).data.followerCount;
        }
        assertEquals(1, followers);

        String roomId = ben.createRoom("Morning Talk");
        feed.onRefresh();
        waitFor(() -> shows(feed.getView(), "Morning Talk"));
        View roomCard = find(feed.getView(), "Morning Talk");
        while (roomCard.getParent() != feed.mRecyclerView) {
            roomCard = (View) roomCard.getParent();
        }
        roomCard.performClick();
        waitFor(() -> top(module) instanceof RoomFragment && ((RoomFragment) top(module)).mOwner != null);
        RoomFragment room = (RoomFragment) top(module);
        assertEquals(roomId, room.roomId);
        assertEquals("Ben", room.mOwner.userName);
        ben.message("notification", DraritraSDK.getInstance().getUserId(), "\"state\":1");
    }

    /** A finger pulls the feed down from its top. */
    static void pull(RoomListFragment feed) throws Exception {
        View list = feed.mSwipeRefreshLayout;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 100; y <= 800; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 900, MotionEvent.ACTION_UP, 100, 800, 0));
        // The host's part: Android tells the spinner its animation ended as it draws it
        // (View.onAnimationEnd), and the layout then tells its listener; Robolectric leaves that out.
        for (int i = 0; i < feed.mSwipeRefreshLayout.getChildCount(); i++) {
            View child = feed.mSwipeRefreshLayout.getChildAt(i);
            if (child.getClass().getSimpleName().equals("CircleImageView")) {
                Method end = child.getClass().getMethod("onAnimationEnd");
                end.setAccessible(true);
                end.invoke(child);
            }
        }
    }
}
