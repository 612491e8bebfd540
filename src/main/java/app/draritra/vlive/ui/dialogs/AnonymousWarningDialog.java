/*
 * Shows a warning dialog with accept and cancel actions, tagged "userNameGuideline" in analytics.
 * Showing it logs an impression, and each button logs its own click. Accept closes this dialog and
 * opens ModifyUsernameDialog, handing over the runnable it was given. Cancel only closes it.
 */
package app.draritra.vlive.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.draritra.R;
import app.draritra.vlive.utils.AnalyticUtils;

import java.util.Map;

public class AnonymousWarningDialog extends AlertDialog {
    public Context mContext;
    public AnonymousWarningDialog(Context context, Runnable runnable) {
        super(context);

        mContext = context;

        // The catch lets construction continue if the window is missing. The transparent
        // background leaves the inflated layout as the only visible surface.
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.cr_dialog_anonymous_warning, null);
        setView(rootView);

        TextView positiveBtn = rootView.findViewById(R.id.cr_dialog_anonymous_warning_positive_action_tv);
        TextView negativeBtn = rootView.findViewById(R.id.cr_dialog_anonymous_warning_negative_action_tv);

        // The dialog is cancelled before logging and before the next dialog opens. The runnable is
        // not run here; it is passed on to ModifyUsernameDialog, which posts it only after a name
        // is saved.
        positiveBtn.setOnClickListener((op)->{
            cancel();
            Map<String, Object> params = AnalyticUtils.getDialogParams("userNameGuideline", "accept");
            AnalyticUtils.log(mContext, "dialogClick", params);
            new ModifyUsernameDialog(context, runnable).show();
        });

        // On this path the runnable is never run.
        negativeBtn.setOnClickListener((op)->{
            cancel();
            Map<String, Object> params = AnalyticUtils.getDialogParams("userNameGuideline", "cancel");
            AnalyticUtils.log(mContext, "dialogClick", params);
        });
    }

    /**
     * Logs one impression per show call, with a null action, after the dialog is actually showing.
     */
    @Override
    public void show() {
        super.show();

        Map<String, Object> params = AnalyticUtils.getDialogParams("userNameGuideline", null);
        AnalyticUtils.log(mContext, "dialogImpression", params);
    }
}
