/*
 * Watches the player's pager. When page index 2 is selected while playbackReady is true, it clears
 * the flag, swaps the explore list for a progress view and sends message 47 to the client. All
 * other page events are ignored.
 */
package unnamed;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import lanmevia.mb32.player.WindowMusicService;

public class PlayerPagerListener implements ViewPager.OnPageChangeListener {
    public final WindowMusicService service;

    public PlayerPagerListener(WindowMusicService service) {
        this.service = service;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        WindowMusicService.PlayerPage currentPage = WindowMusicService.PlayerPage.PLAYER_PAGER_PAGE_EXPLORE;
        if (position == 2 && service.playbackReady) {
            // Cleared first, so selecting the page again sends no request until playbackReady
            // becomes true again.
            service.playbackReady = false;
            service.exploreList.setVisibility(View.GONE);
            service.exploreProgress.setVisibility(View.VISIBLE);
            AppConstants.MessageType type = AppConstants.MessageType.MSG_PLAYER_REQUEST_EXPLORE;
            // Message code 47 is sent with no payload.
            service.sendToClient(47, null);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
