/*
 * Holds a MainPage in a final field; its run method does nothing.
 */
package unnamed;

import lanmevia.mb32.MainPage;

public class MainPageRunnable implements Runnable {

    public final MainPage page;

    public MainPageRunnable(MainPage page) {
        this.page = page;
    }

    @Override
    public void run() {

    }
}
