package unnamed;

import android.content.Context;

// Restores the like when the unlike request fails.
public class LikeCallback extends NetworkResponseCallback {
    public final LikeClickListener clickListener;

    public LikeCallback(LikeClickListener clickListener, Context context) {
        super(context, true, false);
        this.clickListener = clickListener;
    }

    @Override
    public void handleFailure(String response, RequestInfo request, Throwable throwable) {
        super.handleFailure(response, request, throwable);
        // The count is restored through the handler by incrementing the shared counter and showing
        // liked again.
        postToHandler(new LikeIncrementTask(this));
    }
}
