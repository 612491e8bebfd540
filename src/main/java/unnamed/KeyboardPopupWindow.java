/*
 * Measures the soft keyboard's height with a zero-width popup that spans the full height and is
 * resized by the input method. Every global layout of its content runs updateKeyboardHeight. That
 * method subtracts the bottom of the visible window frame from the display height and passes the
 * difference, with the current orientation, to each SizeListener in listeners.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;

public class KeyboardPopupWindow extends PopupWindow {
    public Activity activity;
    public ArrayList<SizeListener> listeners;
    public View contentLayout;
    public View rootView;
    public int portraitHeight;
    public int landscapeHeight;

    public KeyboardPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        this.listeners = new ArrayList<>();
        contentLayout = new LinearLayout(activity);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        contentLayout.setLayoutParams(layoutParams);
        setContentView(contentLayout);

        // ADJUST_RESIZE lets the popup's window shrink when the keyboard shows, and the visible
        // frame measured below depends on that resize.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(INPUT_METHOD_NEEDED);

        rootView = activity.findViewById(android.R.id.content);
        // Zero width keeps the popup off the content, while MATCH_PARENT height lets its visible
        // frame follow the keyboard edge.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // The null check guards against contentLayout being reassigned to null through its
            // public field after the listener is registered.
            if (contentLayout != null) updateKeyboardHeight();
        });
    }

    public final void updateKeyboardHeight() {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);

        final Rect rect = new Rect();
        contentLayout.getWindowVisibleDisplayFrame(rect);
        int orientation = activity.getResources().getConfiguration().orientation;
        // For example, a display height of 2400 and a frame bottom of 1500 give 900; when the two
        // are equal, the result is 0.
        int keyboardHeight = point.y - rect.bottom;

        // A zero height is reported without touching the stored heights, so portraitHeight and
        // landscapeHeight keep the last nonzero value seen in each orientation.
        if (keyboardHeight == 0) notifyListeners(0, orientation);
        else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitHeight = keyboardHeight;
            notifyListeners(portraitHeight, orientation);
        } else {
            landscapeHeight = keyboardHeight;
            notifyListeners(landscapeHeight, orientation);
        }
    }

    public final void notifyListeners(int keyboardHeight, int orientation) {
        for (SizeListener listener : listeners) listener.onSizeChanged(keyboardHeight, orientation);
    }
}
