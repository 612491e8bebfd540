/*
 * Supplies no-op defaults for the two Transformer.Listener callbacks, taking the listener instance
 * as their first argument.
 */
package unnamed;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.transformer.Transformer;

/** Default implementations for {@link Transformer.Listener} methods. */
public final class TransformationListenerDefaults {
  public static void $default$onTransformationCompleted(Transformer.Listener listener, MediaItem inputMediaItem) {}

  public static void $default$onTransformationError(Transformer.Listener listener, MediaItem inputMediaItem, Exception e) {}
}
