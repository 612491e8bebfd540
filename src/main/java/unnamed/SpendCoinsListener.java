package unnamed;

import android.view.View;

/**
 * "OK" to spending coins on a theme: unlocks it (the buy button waits for the answer).
 */
public class SpendCoinsListener implements Runnable {
    public final ThemeListItem item;
    public final View buyView;

    public SpendCoinsListener(ThemeListItem item, View buyView) {
        this.item = item;
        this.buyView = buyView;
    }

    @Override
    public void run() {
        SubscriptionUtils.unlockItem(item.context, "appTheme", item.id, item.config, buyView);
    }
}
