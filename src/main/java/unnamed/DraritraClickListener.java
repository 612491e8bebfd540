/*
 * Click listener that shows the live-room fragment on a page, passing the callback's state field
 * as the launcher; both references are fixed at construction.
 */
package unnamed;

import android.view.View;

import lanmevia.mb32.MainPage;

public final class DraritraClickListener implements View.OnClickListener {
    public final DraritraPodcasterCallback callback;

    public final MainPage page;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DraritraLauncher.attachRoom(this.callback.state, this.page);
    }

    public DraritraClickListener(DraritraPodcasterCallback callback2, MainPage mainPage) {
        this.callback = callback2;
        this.page = mainPage;
    }
}
