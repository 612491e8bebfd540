/*
 * Handles a click on a dialog button by always dismissing the dialog and then picking one outcome.
 * A visible checkbox left unticked sends true to the negative callback. Otherwise the target gets
 * the input text if it is a NameInputListener, or is run if it is a Runnable.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

public class DialogClickListener implements View.OnClickListener {

    public final Dialog dialog;
    public final CheckBox checkBox;
    public final Object target;
    public final EditText input;
    public final ConfirmCallback negativeCallback;

    public DialogClickListener(Dialog dialog, CheckBox checkBox, ConfirmCallback negativeCallback, Object target, EditText input){
        this.dialog = dialog;
        this.checkBox = checkBox;
        this.target = target;
        this.input = input;
        this.negativeCallback = negativeCallback;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // This branch needs all four conditions. A hidden, ticked or missing box, or a missing
        // callback, falls through to the target instead.
        if(checkBox != null && checkBox.getVisibility() == View.VISIBLE && !checkBox.isChecked() && negativeCallback != null){
            negativeCallback.onConfirm(true);
            return;
        }
        if(target != null){
            final Runnable callback;
            // A NameInputListener with a null input is run only if it is also a Runnable;
            // otherwise nothing happens.
            if(target instanceof NameInputListener && input != null){
                NameInputListener listener = ((NameInputListener) target);
                listener.onInput(input.getText().toString());
            }else if(target instanceof Runnable){
                callback = (Runnable) target;
                callback.run();
            }

        }
    }
}
