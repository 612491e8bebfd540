/*
 * Loads a playlist's comments into a CommentsFragment; on failure it only hides the progress bar.
 * On success it parses the body and posts one runnable that rebuilds the fragment's comment list
 * and may append a more item. That runnable then posts the adapter refresh and the empty-hint
 * update.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import lanmevia.mb32.MainPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;

public class PlaylistCommentsCallback extends NetworkResponseCallback {

   public final CommentsFragment owner;
   public final MainPage page;
   public final int commentCountLimit;

   public PlaylistCommentsCallback(CommentsFragment owner, Context context, MainPage page, int commentCountLimit) {
      super(context, true, false);
      this.owner = owner;
      this.page = page;
      this.commentCountLimit = commentCountLimit;
   }

   @Override
   public void handleFailure(String responseBody, Response requestInfo, Throwable err) {
      super.handleFailure(responseBody, requestInfo, err);
      postToHandler(() -> owner.progressBar.setVisibility(View.GONE));
   }

   @Override
   public void handleSuccess(String responseBody, Response requestInfo, Request responseInfo) {
      super.handleSuccess(responseBody, requestInfo, responseInfo);
      JSONObject responseJSON;
      try {
         // A body that isn't valid JSON becomes an empty object, so the array below is null and
         // the list is left unchanged.
         responseJSON = new JSONObject(responseBody);
      } catch (JSONException e) {
         e.printStackTrace();
         responseJSON = new JSONObject();
      }

      JSONArray comments = responseJSON.optJSONArray("getPlaylistComments");
      // The list changes run on the main thread, which reads the list.
      postToHandler(() -> { if (comments != null) {
         owner.comments.clear();
         int i = 0;
         int n = comments.length();
         while (i < n) {
            int item_index = i;
            JSONObject comment = comments.optJSONObject(item_index);
            // Elements that are not JSON objects are skipped, so the list can hold fewer items
            // than the array length.
            if (comment != null) {
               CommentItem commentItem = new CommentItem(page, comment);
               owner.comments.add(commentItem);
            }
            i = item_index + 1;
         }
         // Compares the fragment's commentsCount, not the array length: with a limit of 20 and a
         // count of 35, a more item is added and loadOffset becomes 20.
         if (owner.commentsCount > commentCountLimit) {
            try {
               JSONObject moreJson = new JSONObject();
               moreJson.put("title", "more");
               MoreEpisodesItem moreItem = new MoreEpisodesItem(page, moreJson, false);
               owner.comments.add(moreItem);
               owner.loadOffset = commentCountLimit;
            } catch (JSONException e) {
               e.printStackTrace();
            }
         }
         postToHandler(() -> {
            owner.progressBar.setVisibility(View.GONE);
            owner.adapter.replaceItems(owner.comments);
            owner.commentsList.setSelection(0);
         });
      }
      postToHandler(() -> {
         // Posted after the refresh above, this also runs when the array was missing, and then
         // reflects whatever the list already held.
         if (owner.comments.isEmpty()) {
            owner.emptyHint.setVisibility(View.VISIBLE);
         } else {
            owner.emptyHint.setVisibility(View.GONE);
         }
      }); });
   }
}
