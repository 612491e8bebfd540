/*
 * Adapts a MainPage into a Runnable that performs its pending action when run.
 */
package lanmevia.mb32;

public class MainPageRunnable implements Runnable {

    public final MainPage page;

    public MainPageRunnable(MainPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        // Reads pendingAction when run executes, so whichever action is set then is performed.
        page.pendingAction.perform();
    }
}
