/*
 * Reacts to touches that land outside the window this listener is attached to. On ACTION_OUTSIDE
 * it calls balloon.k() when balloon.m.G is true, then passes the view and event to the optional
 * callback.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.skydoves.balloon.Balloon;

/**
 * Handles touches outside the balloon: dismisses it if configured and forwards the touch.
 */
@SuppressLint("ClickableViewAccessibility")
public final class BalloonTouchListener implements View.OnTouchListener {

  public final Balloon balloon;
  public final OutsideTouchCallback touchListener;

  public BalloonTouchListener(Balloon balloon, OutsideTouchCallback touchListener) {
    this.balloon = balloon;
    this.touchListener = touchListener;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    // Only outside touches are consumed by returning true; every other action returns false, so
    // normal dispatch continues.
    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
      if (balloon.m.G) balloon.k();
      if (touchListener != null) touchListener.onOutsideTouch(view, event);
      return true;
    }
    return false;
  }
}
