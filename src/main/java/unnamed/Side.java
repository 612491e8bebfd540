/*
 * Lists six sides, both absolute LEFT/RIGHT and relative START/END.
 */
package unnamed;

public enum Side {
    LEFT,
    RIGHT,
    START,
    END,
    TOP,
    BOTTOM
}
