/*
 * Runnable that refreshes the given context only when it is a MainPage; any other context is
 * ignored.
 */
package unnamed;

import android.content.Context;

import lanmevia.mb32.MainPage;

public class MainPageRefresher2 implements Runnable {

    public final Context context;

    public MainPageRefresher2(final Context context) {

        super();

        this.context = context;
    }

    @Override
    public void run() {

        if (this.context instanceof MainPage) {

            ((MainPage) this.context).refresh();
        }
    }
}
