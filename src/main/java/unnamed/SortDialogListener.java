package unnamed;

import android.content.Context;

/**
 * Stores the sort order picked in the sort menu (the row id is the SortOrder ordinal) for one kind
 * of list, then runs onDone.
 */
public class SortDialogListener implements IntCallback {
    public final Context context;
    public final ContentType2 contentType;
    public final Runnable onDone;

    public SortDialogListener(Context context, ContentType2 contentType, Runnable onDone) {
        this.context = context;
        this.contentType = contentType;
        this.onDone = onDone;
    }

    @Override
    public void onValue(int value) {
        DialogUtils.setSortOrder(context, contentType, SortOrder.values()[value]);
        if (onDone != null) onDone.run();
    }
}
