/*
 * Contract that turns a single float value into display text.
 */
package unnamed;

public interface FloatFormatter {
    String format(float value);
}
