package unnamed;

/**
 * Default treatment that moves the output along the x axis only.
 */
public class Viewport {

  public void translate(float x, float y, float z, Canvas2 output) {
 // y and z are dropped; only the horizontal offset reaches output.
 output.translate(x, 0);
    }

  /**
   * Always false by default.
   */
  public boolean isEnabled() { return false;}


}
