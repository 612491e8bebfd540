/*
 * Opens the podcast feed on the MainPage host, hands that fragment to the coin subscription
 * helper, refreshes coin status, then closes the host's dialog if it is still showing.
 */
package unnamed;

import lanmevia.mb32.MainPage;

public class RefreshAndDismissTask implements Runnable {

    public final ThemeListItem host;

    public RefreshAndDismissTask(ThemeListItem themeListItem2) {
        this.host = themeListItem2;
    }

    @Override
    public void run() {
        final PodcastFeedFragment f = ((MainPage) host.context).openPodcastFeed(true);
        SubscriptionUtils.setCoinFragment(host.context, f);
        SubscriptionUtils.refreshCoinStatus(host.context);
        if (host.dialog != null && host.dialog.isShowing()) host.dialog.dismiss();
    }
}
