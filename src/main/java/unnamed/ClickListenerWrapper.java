package unnamed;

import android.view.View;

/**
 * Wraps a click listener so that a second tap within half a second is dropped (see ClickAction).
 */
public class ClickListenerWrapper extends ClickAction {
    public final View.OnClickListener listener;

    public ClickListenerWrapper(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSingleClick(View view) {
        listener.onClick(view);
    }
}
