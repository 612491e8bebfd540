/*
 * Callback interface receiving an EncoderContext through its single handle method.
 */
package unnamed;

public interface ResultListener {
    void handle( EncoderContext context );
}
