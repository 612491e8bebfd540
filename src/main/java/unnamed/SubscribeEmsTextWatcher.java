package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the newsletter row's email up to date with what is typed in its field.
 */
public class SubscribeEmsTextWatcher implements TextWatcher {
    public final SubscribeEmsItem item;

    public SubscribeEmsTextWatcher(SubscribeEmsItem item) {
        this.item = item;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        item.email = s.toString().trim();
    }
}
