package unnamed;

/**
 * Receives the text entered in an input dialog.
 */
public interface NameInputListener {
    void onInput(String name);
}
