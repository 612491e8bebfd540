/*
 * Handles a get-episodes response by taking the first episode and tagging it with the redirect
 * source. It then posts a call that opens that episode's comments on the main page, with playback
 * following shouldPlay.
 */
package unnamed;

import android.content.Context;

import lanmevia.mb32.MainPage;

import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;

public class EpisodesRedirectCallback extends NetworkResponseCallback {

   public final MainPage page;
   public final String redirectFrom;
   public final boolean shouldPlay;

   public EpisodesRedirectCallback(MainPage page, Context context, String redirectFrom, boolean shouldPlay) {
      super(context, true, false);
      this.page = page;
      this.redirectFrom = redirectFrom;
      this.shouldPlay = shouldPlay;
   }

   @Override
   public void handleFailure(String responseBody, Response requestInfo, Throwable err) {
      super.handleFailure(responseBody, requestInfo, err);
      err.getMessage();
   }

   @Override
   public void handleSuccess(String responseBody, Response requestInfo, Request responseInfo) {
      super.handleSuccess(responseBody, requestInfo, responseInfo);
      try {
         // An empty or missing getEpisodes array throws here, so nothing is opened and the
         // exception goes to the error reporter.
         JSONObject episode = new JSONObject(responseBody).getJSONArray("getEpisodes").getJSONObject(0);
         episode.put("redirectFrom", redirectFrom);
         episode.toString();
         postToHandler(new Runnable() {
            @Override
            public void run() {
               // The third argument is always false for this callback.
               page.openEpisodeComments(episode, shouldPlay, false);
            }
         });
      } catch (Exception e) {
         ErrorReporter.getInstance().report(e);
      }
   }
}
