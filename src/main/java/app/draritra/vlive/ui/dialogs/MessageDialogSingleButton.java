/*
 * Shows a message dialog with one button. initUI applies the stored title, message and label once,
 * at construction. A null or empty title or message hides its view. A tap runs the optional
 * runnable and then cancels the dialog.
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

public class MessageDialogSingleButton extends AlertDialog {
    /**
     * No runnable is stored, so the button only closes the dialog.
     */
    public MessageDialogSingleButton(Context context, String title, String message, String action) {
        super(context);

        mTitle = title;
        mMessage = message;
        mAction = action;

        initUI();
    }

    public MessageDialogSingleButton(Context context, String title, String message, String action, Runnable actionRunnable) {
        super(context);

        mTitle = title;
        mMessage = message;
        mAction = action;
        mActionRunnable = actionRunnable;

        initUI();
    }
    /**
     * Read once by initUI from the constructors; later assignments are not reflected on screen.
     */
    public String mTitle;
    public String mMessage;
    public String mAction;
    public Runnable mActionRunnable;

    private void initUI() {
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        View view = LayoutInflater.from(getContext()).inflate(R.layout.cr_dialog_message_single_button, null);
        setView(view);

        TextView titleTextView = view.findViewById(R.id.cr_dialog_message_title_tv);
        TextView messageTextView = view.findViewById(R.id.cr_dialog_message_content_tv);
        TextView actionTextView = view.findViewById(R.id.cr_dialog_message_action_tv);

        if (mTitle != null && !mTitle.isEmpty()) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(mTitle);
        } else {
            titleTextView.setVisibility(View.GONE);
        }

        if (mMessage != null && !mMessage.isEmpty()) {
            messageTextView.setVisibility(View.VISIBLE);
            messageTextView.setText(mMessage);
        } else {
            messageTextView.setVisibility(View.GONE);
        }

        // The label is applied without a null or empty check, so a null label leaves the button
        // with no text instead of the layout default.
        actionTextView.setText(mAction);

        // The runnable runs before cancel, while the dialog is still visible.
        actionTextView.setOnClickListener((op)-> {
            if (mActionRunnable != null) {
                mActionRunnable.run();
            }
            cancel();
        });
    }
}
