/*
 * Click handler that opens the app store through CommonLib.openAppStore, passing the activity and
 * text captured at construction.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

public final class ActivityClickListener implements View.OnClickListener {
    public final Activity activity;
    public final String text;

    public ActivityClickListener(Activity activity, String str) {
        this.activity = activity;
        this.text = str;
    }

    @Override
    public final void onClick(View view) {
        CommonLib.openAppStore(this.activity, this.text);
    }
}
