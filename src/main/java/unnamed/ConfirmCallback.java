package unnamed;

/**
 * Told whether a dialog's check box was left unchecked when the dialog closed.
 */
public interface ConfirmCallback {
    void onConfirm(boolean check);
}
