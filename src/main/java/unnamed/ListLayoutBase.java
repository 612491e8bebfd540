/*
 * Abstract AbstractBarcodeWriter subclass whose only change is a default margin of 9.
 */
package unnamed;

public abstract class ListLayoutBase extends AbstractBarcodeWriter {
    @Override
    public int getDefaultMargin() {
        return 9;
    }
}
