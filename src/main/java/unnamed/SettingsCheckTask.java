/*
 * Sends the user to the login screen, tagged with the source "setting", when the main page reports
 * no logged-in user.
 */
package unnamed;

import lanmevia.mb32.MainPage;

public class SettingsCheckTask implements Runnable {
    public final MainPage mainPage;

    public SettingsCheckTask(SettingsFragment fragment, MainPage mainPage) {
        this.mainPage = mainPage;
    }

    @Override
    public void run() {
        if (!ApiRequests.isLoggedIn(mainPage)) {
            ApiRequests.openLogin(mainPage, "setting");
        }
    }
}
