/*
 * Link span for text shown in MainPage. A click passes the link to UriHandler, and falls back to
 * MainPage.openUrl when the handler does not take it.
 */
package lanmevia.mb32.classes;

import android.net.Uri;
import android.text.style.URLSpan;
import android.view.View;

import lanmevia.mb32.MainPage;

import unnamed.ErrorReporter;
import unnamed.UriHandler;

public class CustomURLSpan extends URLSpan {
    public MainPage main;
    public CustomURLSpan(String url, MainPage main) {
        super(url);
        this.main = main;
    }

    @Override
    public void onClick (View view) {
        Uri uri = Uri.parse(getURL());

        try {

            String toPass = uri.toString();
            {
                UriHandler uriHandler = new UriHandler(main);
                uriHandler.setTab = false;
                boolean handled = uriHandler.handleUrl(toPass);
                if (!handled) {
                    main.openUrl(toPass, false);
                }
            }
        } catch (Exception e) {
            // Exceptions from handling or opening the link are reported and swallowed, so a bad
            // link does not escape the click handler.
            ErrorReporter.getInstance().report(e);
        }

        uri.toString();
    }
}
