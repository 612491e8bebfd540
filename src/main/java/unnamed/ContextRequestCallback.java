/*
 * Handles the outcome of a network request made from a page. On failure it shows a try-again
 * toast. On success it calls handleUnlike on the MainPage with the stored message. It then either
 * runs the optional onSuccess callback or shows an unliked toast, posts color event 22 and
 * refreshes the playlist page.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;
import okhttp3.Request;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import app.draritra.vlive.utils.ViewUtils;

public class ContextRequestCallback extends NetworkResponseCallback {
   public final Callback4 onSuccess;
   public final Context pageContext;
   public final String message;

   public ContextRequestCallback(Context context, Context pageContext, String message, Callback4 onSuccess) {
      super(context, true, false);
      this.pageContext = pageContext;
      this.message = message;
      this.onSuccess = onSuccess;
   }

   @Override
   public void handleFailure(String response, Response request, Throwable error) {
      super.handleFailure(response, request, error);
      this.postToHandler(() -> {
         ViewUtils.showToast(this.pageContext, this.pageContext.getResources().getString(R.string.try_again), Toast.LENGTH_LONG);
      });
   }

   @Override
   public void handleSuccess(String response, Response request, Request responseInfo) {
      // pageContext must be a MainPage here, or the cast throws ClassCastException. handleUnlike
      // runs directly on the thread that delivers the response, while the rest is posted.
      super.handleSuccess(response, request, responseInfo);
      ((MainPage)this.pageContext).handleUnlike(this.message);
      this.postToHandler(() -> {
         // A supplied onSuccess replaces the toast, the event and the refresh entirely.
         if (this.onSuccess != null) {
            this.onSuccess.onComplete();
         } else {
            ViewUtils.showToast(this.pageContext, this.pageContext.getResources().getString(R.string.unliked), Toast.LENGTH_LONG);
            AppUtils.postColorEvent(22, EventBus.getDefault());
            ((MainPage)this.pageContext).refreshPlaylistPage();
         }

      });
   }
}
