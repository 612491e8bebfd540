package unnamed;

/**
 * Opens the options menu of a list row (its "more" button).
 */
public interface ItemClickListener {
    void showItemMenu(ContainerItem item);
}
