package unnamed;

import android.view.View;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;

/**
 * Hides the progress bar shown over an image once Picasso has loaded it or given up.
 */
public class ProgressCallback implements Callback {

    public final ProgressBar progressBar;

    public ProgressCallback(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onSuccess() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(Exception e) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
