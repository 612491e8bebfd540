/*
 * Opens an FAQ question when a category item is clicked, passing the item's index, the owner's
 * category and a non-top-question flag to MainPage.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import lanmevia.mb32.MainPage;

public class CategoryClickListener implements View.OnClickListener {
    public final FaqSubmenuFragment owner;

    public CategoryClickListener(FaqSubmenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must hold an Integer index.
        Bundle bundle = AnalyticsLogger.intBundle(
                "index", (Integer) v.getTag()
        );
        bundle.putInt("category", owner.category);
        bundle.putBoolean("isTopQuestion", false);

        ((MainPage) owner.getActivity()).openFaqQuestion(bundle);
    }
}
