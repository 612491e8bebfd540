package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Receives one image load's lifecycle: size query, start, failure, ready resource and clearing,
 * plus the tracked request.
 */
public interface ImageTarget<R> extends LifecycleListener {
    Request getRequest();

    /**
     * Sets a {@link Request} for this target to track.
     *
     * @param request The request to track.
     */
    void setRequest(@Nullable Request request);

    void getSize(@NonNull SizeReadyCallback cb);

    void removeCallback(@NonNull SizeReadyCallback cb);

    void onLoadStarted(@Nullable Drawable placeholder);

    void onLoadFailed(@Nullable Drawable errDrawable);

    void onResourceReady(@NonNull R resource, @Nullable Transition<? super R> transition);

    void onLoadCleared(@Nullable Drawable placeholder);
}
