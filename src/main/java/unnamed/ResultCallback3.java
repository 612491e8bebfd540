/*
 * Callback that either delivers a value with launch options or is cancelled; subclasses supply
 * both.
 */
package unnamed;

import android.annotation.SuppressLint;

public abstract class ResultCallback3<I> {

    public abstract void deliver(@SuppressLint({"UnknownNullness"}) I input, LaunchOptions options);

    public abstract void cancel();
}
