package unnamed;

import lanmevia.mb32.MainPage;

/**
 * Sends the user to the login screen after the session could not be renewed.
 */
public class RedirectToLogin implements Runnable {

    public final MainPage page;

    public RedirectToLogin(MainPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        ApiRequests.openLogin(page, "ReLoginFbAfter401");
    }
}
