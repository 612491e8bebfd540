/*
 * Chooses and starts a view animation for a Balloon. run() posts a task to the main looper, and
 * that task picks an animation resource, loads it with AnimationUtils and starts it on
 * balloon.b.b. A resource id already in balloon.m.R is used as it is. When that field holds
 * Integer.MIN_VALUE, the ordinal of m.Q, together with m.i and m.o, selects among the heartbeat,
 * shake and fade resources in BalloonAnimRes. If no resource is chosen, nothing is started.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.skydoves.balloon.Balloon;

import kotlin.NoWhenBranchMatchedException;

/**
 * Starts the show animation of a {@link Balloon} on the main thread.
 */
public final class BalloonAnimator implements Runnable {

  /**
   * This field is read only when the posted task runs, not when run() is called.
   */
  public final Balloon balloon;

  /** animates the balloon. */
  @Override
  public final void run() {
    // A new Handler on the main looper is created on each call, so run() may be invoked from any
    // thread while the animation always starts on the main thread.
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable animationStarter = new Runnable() {
      @Override
      public final void run() {
        Balloon balloon = BalloonAnimator.this.balloon;
        Balloon.a builder = balloon.m;
        int animationRes = builder.R;
        Animation animation;
        // Integer.MIN_VALUE marks the resource as unset; any other value, even one that is not a
        // valid id, goes straight to loadAnimation.
        if (animationRes == Integer.MIN_VALUE) {
          // no explicit animation style: pick one from the animation type and arrow orientation
          switch (builder.Q.ordinal()) {
            case 1:
              Balloon.a arrowBuilder = balloon.m;
              // When m.i is false, m.o is ignored and the center heartbeat resource is used
              // instead.
              if (arrowBuilder.i) {
                switch (arrowBuilder.o.ordinal()) {
                  case 0:
                    animationRes = BalloonAnimRes.heartbeat_top_balloon_library;
                    break;
                  case 1:
                    animationRes = BalloonAnimRes.heartbeat_bottom_balloon_library;
                    break;
                  case 2:
                    animationRes = BalloonAnimRes.heartbeat_right_balloon_library;
                    break;
                  case 3:
                    animationRes = BalloonAnimRes.heartbeat_left_balloon_library;
                    break;
                  default:
                    // An ordinal of m.o outside 0 to 3 throws NoWhenBranchMatchedException instead
                    // of skipping the animation; the shake branch does the same.
                    throw new NoWhenBranchMatchedException();
                }
              } else {
                animationRes = BalloonAnimRes.heartbeat_center_balloon_library;
              }
              animation = AnimationUtils.loadAnimation(balloon.l, animationRes);
              break;
            case 2:
              switch (balloon.m.o.ordinal()) {
                case 0:
                  animationRes = BalloonAnimRes.shake_top_balloon_library;
                  break;
                case 1:
                  animationRes = BalloonAnimRes.shake_bottom_balloon_library;
                  break;
                case 2:
                  animationRes = BalloonAnimRes.shake_right_balloon_library;
                  break;
                case 3:
                  animationRes = BalloonAnimRes.shake_left_balloon_library;
                  break;
                default:
                  throw new NoWhenBranchMatchedException();
              }
              animation = AnimationUtils.loadAnimation(balloon.l, animationRes);
              break;
            case 3:
              animationRes = BalloonAnimRes.fade_balloon_library;
              animation = AnimationUtils.loadAnimation(balloon.l, animationRes);
              break;
            // Ordinal 0, and any ordinal above 3, leave animation null, so the check below starts
            // nothing.
            default:
              animation = null;
              break;
          }
        } else {
          animation = AnimationUtils.loadAnimation(balloon.l, animationRes);
        }
        if (animation != null) {
          BalloonAnimator.this.balloon.b.b.startAnimation(animation);
        }
      }
    };
    // A zero delay still defers the start until the main looper reaches this message, after any
    // work already queued.
    handler.postDelayed(animationStarter, 0L);
  }

  public BalloonAnimator(Balloon balloon) {
    this.balloon = balloon;
  }
}
