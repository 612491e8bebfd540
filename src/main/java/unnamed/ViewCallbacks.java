/*
 * Callbacks a view receives when it is hidden or shown, plus a request to hide the keyboard.
 */
package unnamed;

public interface ViewCallbacks {
    void onHidden();

    void onShown();

    void hideKeyboard();
}
