/*
 * A Runnable that prepares the host's WebView for the activity and then loads html into it; as
 * with any WebView call, it has to run on the UI thread.
 */
package unnamed;

import android.app.Activity;

public class WebViewLoader implements Runnable {
    public final PageMetaHost host;
    public final Activity activity;
    public final String html;

    public WebViewLoader(PageMetaHost host, Activity activity, String html) {
        this.host = host;
        this.activity = activity;
        this.html = html;
    }

    @Override
    public void run() {
        PageMetaHost.prepareWebView(this.host, this.activity);
        // With the "base64" encoding argument, html must already be base64-encoded text, not raw
        // markup.
        this.host.webView.loadData(this.html, "text/html; charset=utf-8", "base64");
    }
}
