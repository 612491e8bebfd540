/*
 * A view that hands the back key to a listener while detection is on. setShouldDetect ties
 * visibility to the flag: VISIBLE when on, GONE when off. dispatchKeyEvent consumes only a back
 * key-down, and only when detection is on and a listener is set. Every other event, including the
 * back key-up, goes to the normal View handling.
 */
package lanmevia.mb32.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

public class BackDetectorView extends View {

    public BackButtonListener backButtonListener;
    public boolean shouldDetect = false;

    public BackDetectorView(Context context) {
        super(context);
    }

    public BackDetectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackDetectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (shouldDetect) {
                if (backButtonListener != null) {
                    backButtonListener.onBack();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setBackButtonListener(BackButtonListener listener) {
        backButtonListener = listener;
    }

    public void setShouldDetect(boolean shouldDetect) {
        this.shouldDetect = shouldDetect;
        setVisibility(shouldDetect ? View.VISIBLE : View.GONE);
    }

    public interface BackButtonListener {
        void onBack();
    }
}
