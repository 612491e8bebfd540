/*
 * Lists the selectable input modes: automatic, text, byte or numeric.
 */
package unnamed;

public enum InputMode{
    AUTO,
    TEXT,
    BYTE,
    NUMERIC
}
