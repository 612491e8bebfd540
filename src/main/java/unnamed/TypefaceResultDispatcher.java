/*
 * Hands a font fetch result to a TypefaceCallback through a Handler. Result code 0 posts a task
 * carrying the typeface, and any other code posts a failure task carrying that code. Both paths
 * post rather than call, so dispatchResult itself never invokes the callback.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Handler;

public class TypefaceResultDispatcher {
    public final TypefaceCallback callback;
    public final Handler handler;

    public TypefaceResultDispatcher(TypefaceCallback callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    public void dispatchResult(FontFetcher.TypefaceResult result) {
        if (result.resultCode == 0) {
            Typeface typeface = result.typeface;
            TypefaceCallback callback = this.callback;
            this.handler.post(new TypefaceRetrievedTask(this, callback, typeface));
            return;
        }
        int code = result.resultCode;
        TypefaceCallback failedCallback = this.callback;
        this.handler.post(new TypefaceFailedTask(this, failedCallback, code));
    }
}
