/*
 * On a click, hides the keyboard for the search field, disables and half-dims the search button,
 * scrolls the song list to the top and searches with the field's text; this listener never
 * re-enables the button.
 */
package unnamed;

import android.view.View;


public class SearchClickListener implements View.OnClickListener {
    public final SelectSongDialog presenter;

    public SearchClickListener(final SelectSongDialog presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        presenter.mainPage.hideKeyboard(presenter.searchField);

        presenter.searchButton.setEnabled(false);
        presenter.searchButton.setAlpha(0.5f);

        presenter.songList.setSelection(0);

        presenter.search(presenter.searchField.getText().toString());
    }
}
