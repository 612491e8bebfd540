package unnamed;

import android.webkit.ValueCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class PageMetaRunnable implements Runnable {
    public final PageMetaHost owner;

    public PageMetaRunnable(PageMetaHost owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        PageMetaHost.reset(owner, owner.pageData);
        // The result arrives later as a string. If it is not a JSON object, the error is printed
        // and onMetaDataLoaded is called with no items.
        owner.webView.evaluateJavascript("getPageMetaData()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                try {
                    int numItems = PageMetaHost.readMetaData(owner.pageData, new JSONObject(value));
                    owner.onMetaDataLoaded(numItems);
                } catch (JSONException e) {
                    e.printStackTrace();
                    owner.onMetaDataLoaded(0);
                }
            }
        });
    }
}
