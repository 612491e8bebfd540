/*
 * Handles the result of a comment like request. Success needs nothing beyond the base class.
 * Failure posts an UnlikeDecrementTask through the handler to take the early like back off the
 * row.
 */
package unnamed;

import android.content.Context;
import okhttp3.Response;

// Removes the like again when the like request fails.
public class UnlikeCallback extends NetworkResponseCallback {
    /**
     * Gives the posted task the row's adapter, holder and shared counter.
     */
    public final LikeClickListener clickListener;

    public UnlikeCallback(LikeClickListener clickListener, Context context) {
        super(context, true, false);
        this.clickListener = clickListener;
    }

    @Override
    public void handleFailure(String response, Response request, Throwable throwable) {
        super.handleFailure(response, request, throwable);
        postToHandler(new UnlikeDecrementTask(this));
    }
}
