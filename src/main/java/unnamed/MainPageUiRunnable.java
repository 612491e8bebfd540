/*
 * Running this from any thread posts MainPage.handleScheduledTask(page) onto that page's UI
 * thread.
 */
package unnamed;

import lanmevia.mb32.MainPage;

public class MainPageUiRunnable implements Runnable {

    public final MainPage page;

    public MainPageUiRunnable(MainPage mainPage) {
        page = mainPage;
    }

    @Override
    public void run() {
        page.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainPage.handleScheduledTask(page);
            }
        });
    }

}
