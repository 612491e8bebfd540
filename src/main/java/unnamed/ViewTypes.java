package unnamed;

/**
 * Kinds of list rows (ItemStyler keeps their numeric view type ids).
 */
public class ViewTypes {
    public enum ItemType {
        DIVIDER_ITEM
    }
}
