/*
 * Runnable that builds a dialog for a MainPage from a JSON description and shows it, skipping the
 * show when no dialog was built or the page is already finishing.
 */
package unnamed;

import android.app.Dialog;

import lanmevia.mb32.MainPage;

import org.json.JSONObject;

public class DialogShowTask implements Runnable {

    public final MainPage page;
    public final JSONObject object;

    public DialogShowTask(MainPage page, JSONObject object) {
        this.page = page;
        this.object = object;
    }

    @Override
    public void run() {
        Dialog dialog = DialogUtils.createDialog(page, object);
        if (dialog != null && !page.isFinishing()) {
            dialog.show();
        }
    }
}
