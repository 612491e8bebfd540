package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Base class of attachable dialog
 */
public abstract class DialogHolder {
    public Dialog dialog = null;

    /**
     * Dismisses only while showing and only if an Activity base context is still alive. The cast
     * throws for a context that is not a ContextWrapper; that is caught and printed.
     */
    public void dismissDialog() {
        try {
            if (isDialogShowing()) {
                Context context = dialog.getContext();
                Context baseContext = ((ContextWrapper)context).getBaseContext();
                // Assign the activity if the context was an instance of Activity
                if(baseContext instanceof Activity){
                    Activity activity = (Activity)baseContext;
                    // check if the activity still exists
                    if (CommonLib.isActivityAlive(activity)) dialog.dismiss();
                } else {
                    // If context is not instance of activity -> just dismiss it
                    dialog.dismiss();
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when dismiss is skipped or throws, so the reference is always dropped.
            dialog = null;
        }
    }

    public boolean isDialogShowing()  {
        return dialog!=null && dialog.isShowing();
    }

    public abstract void attach(Context view, final CommonLib.IaaWebViewClient client);

    public interface DismissCallback {

    }
}
