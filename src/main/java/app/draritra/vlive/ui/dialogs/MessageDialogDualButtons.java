/*
 * Builds a message dialog with a title, body text and two buttons from values stored by the
 * constructors. The values are read once by initUI. Null or empty title and body hide their views.
 * Null or empty button labels keep whatever text the layout defines. Each button runs its
 * runnable, if one was set, and then cancels the dialog.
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

public class MessageDialogDualButtons extends AlertDialog {
    /**
     * Stores nothing and skips initUI, so the dialog has no inflated content unless the fields are
     * set and initUI is called later.
     */
    public MessageDialogDualButtons(Context context) {
        super(context);
    }

    /**
     * Leaves the negative label and runnable null, so the negative button keeps the layout's text
     * and only closes the dialog.
     */
    public MessageDialogDualButtons(Context context, String title, String content, String positiveAction, Runnable positiveActionRunnable) {
        super(context);

        mTitle = title;
        mContent = content;
        mPositiveAction = positiveAction;
        mPositiveActionRunnable = positiveActionRunnable;

        initUI();
    }

    public MessageDialogDualButtons(Context context, String title, String content, String positiveAction, String negativeAction, Runnable positiveActionRunnable, Runnable negativeActionRunnable) {
        super(context);

        mTitle = title;
        mContent = content;
        mPositiveAction = positiveAction;
        mNegativeAction = negativeAction;
        mPositiveActionRunnable = positiveActionRunnable;
        mNegativeActionRunnable = negativeActionRunnable;

        initUI();
    }

    /**
     * Read only inside initUI; changing these after construction does not update views already
     * shown.
     */
    public String mTitle;
    public String mContent;
    public String mPositiveAction;
    public String mNegativeAction;
    public Runnable mPositiveActionRunnable;
    public Runnable mNegativeActionRunnable;

    /**
     * Calling this again inflates a fresh view and replaces the previous one with setView.
     */
    public void initUI() {
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        View view = LayoutInflater.from(getContext()).inflate(R.layout.cr_dialog_message_dual_buttons, null);
        setView(view);

        TextView titleTextView = view.findViewById(R.id.cr_dialog_message_title_tv);
        TextView contentTextView = view.findViewById(R.id.cr_dialog_message_content_tv);
        TextView positiveActionTextView = view.findViewById(R.id.cr_dialog_message_positive_action_tv);
        TextView negativeActionTextView = view.findViewById(R.id.cr_dialog_message_negative_action_tv);

        // Null and "" are treated alike. For example, a title of "" sets the title view to GONE.
        if (mTitle != null && !mTitle.isEmpty()) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(mTitle);
        } else {
            titleTextView.setVisibility(View.GONE);
        }

        if (mContent != null && !mContent.isEmpty()) {
            contentTextView.setVisibility(View.VISIBLE);
            contentTextView.setText(mContent);
        } else {
            contentTextView.setVisibility(View.GONE);
        }

        // Unlike the title and body, a missing label never hides the button; it only keeps the
        // layout's default text.
        if (mPositiveAction != null && !mPositiveAction.isEmpty()) {
            positiveActionTextView.setText(mPositiveAction);
        }
        // The runnable runs first, while the dialog is still showing, and the dialog is cancelled
        // afterwards.
        positiveActionTextView.setOnClickListener((op)-> {
            if (mPositiveActionRunnable != null) {
                mPositiveActionRunnable.run();
            }
            cancel();
        });

        if (mNegativeAction != null && !mNegativeAction.isEmpty()) {
            negativeActionTextView.setText(mNegativeAction);
        }
        // With a null negative runnable, a tap only closes the dialog.
        negativeActionTextView.setOnClickListener((op)-> {
            if (mNegativeActionRunnable != null) {
                mNegativeActionRunnable.run();
            }
            cancel();
        });
    }
}
