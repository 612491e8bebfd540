package unnamed;

import android.view.View;

import lanmevia.mb32.MainPage;

public class SearchClickListener implements View.OnClickListener {
    public final SearchPresenter presenter;

    public SearchClickListener(final SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        ((MainPage)presenter.context).hideKeyboard(presenter.searchInput);

        // Disabled and dimmed before the search starts, so repeat taps do nothing while it runs.
        presenter.searchButton.setEnabled(false);
        presenter.searchButton.setAlpha(0.5f);

        presenter.resultList.setSelection(0);

        presenter.search(presenter.searchInput.getText().toString());
    }
}
