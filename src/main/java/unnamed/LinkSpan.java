package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The "terms" link of the YouTube import consent: opens the YouTube Terms of Service.
 */
public class LinkSpan extends ClickableSpan {
    public final Activity activity;

    public LinkSpan(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/t/terms")));
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
    }
}
