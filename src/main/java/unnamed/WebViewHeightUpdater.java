package unnamed;

import android.view.ViewGroup;
import android.webkit.WebView;

public class WebViewHeightUpdater implements Runnable {
    public final WebViewHolder owner;
    public final int height;

    public WebViewHeightUpdater(WebViewHolder owner, int height) {
        this.owner = owner;
        this.height = height;
    }

    @Override public void run() {
        if (owner.webView != null) {
            ViewGroup.LayoutParams layoutParams = owner.webView.getLayoutParams();
            layoutParams.height = height;
            owner.webView.setLayoutParams(layoutParams);
            if (owner.container != null) {
                owner.container.applyState(owner.buildState(height, owner.placement));
            }
        } else {
            Logger3.log(Logger3.LogLevel.WARN, "WebView height update skipped, new height will be used once it is displayed.", null);
        }
    }

}
