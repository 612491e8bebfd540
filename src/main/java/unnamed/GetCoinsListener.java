package unnamed;

import org.greenrobot.eventbus.EventBus;

/**
 * "Get coins" when a theme costs more coins than the user has: opens the achievements page,
 * where coins are earned (the same event the settings page sends).
 */
public class GetCoinsListener implements Runnable {
    public final ThemeListItem item;

    public GetCoinsListener(ThemeListItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        AppUtils.postIntEvent(6, EventBus.getDefault());
    }
}
