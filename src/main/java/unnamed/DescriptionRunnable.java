package unnamed;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * Folds a long podcast description to its first lines once it is laid out; a tap unfolds it.
 */
public class DescriptionRunnable implements Runnable {
    public static final int FOLDED_LINES = 3;
    public final PodcastHeaderItem owner;

    public DescriptionRunnable(PodcastHeaderItem owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        TextView infoText = owner.holder.infoText;
        if (infoText.getLineCount() <= FOLDED_LINES) {
            infoText.setOnClickListener(null);
            return;
        }
        infoText.setMaxLines(FOLDED_LINES);
        infoText.setEllipsize(TextUtils.TruncateAt.END);
        infoText.setOnClickListener(v -> {
            infoText.setMaxLines(Integer.MAX_VALUE);
            infoText.setEllipsize(null);
            infoText.setOnClickListener(null);
        });
    }
}
