/*
 * Declares the playback operations a Binder subclass must supply: pause, resume, togglePlayPause,
 * skipNext, stop, seekTo2, setShuffleRepeat and isPlaying, so a client holding the Binder can call
 * them directly.
 */
package unnamed;

import android.os.Binder;

abstract public class ServiceCallbacks extends Binder {
    public abstract void pause();

    public abstract void togglePlayPause();

    public abstract void resume();

    public abstract void skipNext();

    public abstract boolean isPlaying();

    public abstract void setShuffleRepeat(final boolean shuffle, final boolean repeat);

    public abstract void stop();

    public abstract void seekTo2(final int millis);
}
