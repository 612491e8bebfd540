/*
 * Abstract callback whose one method receives a Canvas2 and three float values for subclasses to
 * handle.
 */
package unnamed;

public abstract class FrameCallback {
   public abstract void onFrame(Canvas2 canvas, float first, float second, float third);
}
