/*
 * Handles a click on a toggle control through its ToggleController.
 */
package unnamed;

import android.view.View;

public class ToggleClickListener implements View.OnClickListener {

    public final ToggleController presenter;

    public ToggleClickListener(ToggleController presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(final View v) {
        // The confirm button's state is read from the selection before the toggle flips, then the
        // toggle changes, its state is applied and the content is refreshed, in that order.
        presenter.confirmButton.setEnabled(presenter.selector.isSelectionComplete());
        presenter.toggleButton.toggle();

        presenter.updateToggle(presenter.toggleButton);
        presenter.refreshContent();
    }
}
