package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * A dialog's close button: dismisses the dialog (for the widget tutorial, after stopping its
 * looping animations).
 */
public class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final WidgetTutorialDialog tutorial;

    public DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
        this.tutorial = null;
    }

    public DismissClickListener(WidgetTutorialDialog tutorial) {
        this.dialog = tutorial.dialog;
        this.tutorial = tutorial;
    }

    @Override
    public void onClick(View v) {
        if (tutorial != null) {
            if (tutorial.handAnimatorSet != null) tutorial.handAnimatorSet.cancel();
            if (tutorial.phoneAnimatorSet != null) tutorial.phoneAnimatorSet.cancel();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
