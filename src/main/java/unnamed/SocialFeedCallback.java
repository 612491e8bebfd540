/*
 * Handles one network response in one of two forms, chosen by which host field is set: the
 * fragment form when fragment is non-null, otherwise the dialog form. In the fragment form,
 * failure and success both move their list and view updates into postToHandler, and both stop
 * early if the fragment is no longer added. The dialog form parses each user operator into a JSON
 * item, adds it to host.items at once and posts only the adapter refresh. Any exception during
 * that parse ends it silently.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;

import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import app.draritra.vlive.utils.ViewUtils;

/**
 * Reads a socialFeed response and appends each user operator to the host list as a preselected
 * ArtistFollowHelper.
 *
 * Handles one page of comments for a SocialPostFragment.
 *
 * Each constructor sets only its own host (host or fragment); the other stays null, and the
 * overridden methods do the work of the form whose host is set.
 */
public class SocialFeedCallback extends NetworkResponseCallback {
  public final ReactionListDialog host;

  public final SocialPostFragment fragment;
  /**
   * Passed unchanged to SocialPostFragment.refreshFeed; the dialog constructor sets it false.
   */
  public final boolean finished;

  public SocialFeedCallback(ReactionListDialog listDialog, Context context) {
    super(context, true, false);
    this.host = listDialog;
    this.fragment = null;
    this.finished = false;
  }

  public SocialFeedCallback(SocialPostFragment fragment, Context context, boolean finished) {
    super(context, true, false);
    this.host = null;
    this.fragment = fragment;
    this.finished = finished;
  }

  @Override
  public void handleFailure(final String tag, final Response qa, final Throwable error) {
    super.handleFailure(tag, qa, error);
    if (fragment != null) {
      // A fragment that is no longer added gets no toast and no refresh.
      if (!fragment.isAdded()) return;

      postToHandler(() -> {
        ViewUtils.showToast(fragment.page, fragment.page.getString(R.string.try_again_later), Toast.LENGTH_LONG);
        SocialPostFragment.refreshFeed(fragment, finished);
      });
      return;
    }
    error.getMessage();
  }

  @Override
  public void handleSuccess(final String responseStr, final Response qa, final Request ma) {
    super.handleSuccess(responseStr, qa, ma);
    if (fragment != null) {
      if (!fragment.isAdded()) return;
      SocialPostFragment fragment = this.fragment;
      // Captured now, so the posted task removes the load-more row that was present when the
      // response arrived.
      LoadMoreItem loadMoreItem = fragment.loadMore;
      ArrayList<ContainerItem> items = fragment.items;
      ArrayList<ContainerItem> buffer = new ArrayList<>();
      try {
        // A missing socialFeed throws JSONException here, before nextPage is assigned, so the
        // posted task still runs with an empty buffer and the old nextPage.
        final JSONObject feed = new JSONObject(responseStr).getJSONObject("socialFeed");
        // optJSONObject yields null when next is absent or isn't an object, which keeps the
        // load-more row off the list.
        fragment.nextPage = feed.optJSONObject("next");
        JSONArray postComments = feed.optJSONArray("items");

        if (postComments != null) {
          for (int i = 0; i < postComments.length(); i++) {
            JSONObject comment = postComments.optJSONObject(i);
            if (comment != null) {
              // Null entries and items of any other type are skipped; each comment row is built
              // with its replies shown.
              if (comment.optString("type").equals("socialFeedComment")) {
                SocialCommentItem newComment = new SocialCommentItem(fragment.page, comment, fragment.listView);
                newComment.showReplies = true;
                buffer.add(newComment);
              }
            }
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }

      // The rows join the list, and the view refreshes, on the main thread, which reads the list.
      postToHandler(() -> {
        // The load-more row is taken out and re-added after the new rows, so when another page
        // exists it stays last.
        if (loadMoreItem != null) fragment.items.remove(loadMoreItem);
        items.addAll(buffer);
        if (fragment.nextPage != null) {
          fragment.items.add(fragment.loadMore);
        }
        SocialPostFragment.refreshFeed(fragment, finished);
      });
      return;
    }
    try {
      JSONObject object = new JSONObject(responseStr);

      // Parsing starts only when socialFeed is present and isn't JSON null. A missing items array
      // then throws on length(), and the catch below ends parsing without posting a refresh.
      if (!object.isNull("socialFeed")) {
        JSONArray jsonArray = object.optJSONObject("socialFeed").optJSONArray("items");
        for (int i = 0; i < jsonArray.length(); i++) {
          // getJSONObject throws on a non-object entry and stops the loop; operators already added
          // stay in host.items but no refresh is posted.
          JSONObject buf = jsonArray.getJSONObject(i);
          if (buf.optString("operatorType").equals("user")) {
            JSONObject user = buf.optJSONObject("operator");
            if (user != null) {
              String ref = "", thumb = "";
              String title = "";
              int listCount = 0;
              boolean isArtist = true;
              int followingCount = 0;
              int followerCount = 0;

              // Each field takes the first non-null of two keys: id then ref, name then title,
              // thumbnail then thumbnailHQ. With neither key present it stays empty.
              if (!user.isNull("id")) {
                ref = user.optString("id");
              } else if (!user.isNull("ref")) {
                ref = user.optString("ref");
              }

              if (!user.isNull("name")) {
                title = user.optString("name");
              } else if (!user.isNull("title")) {
                title = user.optString("title");
              }

              if (!user.isNull("thumbnail")) {
                thumb = user.optString("thumbnail");
              } else if (!user.isNull("thumbnailHQ")) {
                thumb = user.optString("thumbnailHQ");
              }

              // Missing counts read as 0, and a missing isArtist reads as true.
              listCount = user.optInt("listCount");
              isArtist = user.optBoolean("isArtist", true);
              followingCount = user.optInt("followingCount");
              followerCount = user.optInt("followerCount");

              // host is set here because this branch runs only when fragment is null, which means
              // the dialog constructor was used.
              Context context = host.context;

              // The item is typed dj, and the chosen thumbnail goes under both thumbnail keys.
              JSONObject itemJson = new JSONObject();
              try {
                itemJson.put("type", "dj");
                itemJson.put("ref", ref);
                itemJson.put("title", title);
                itemJson.put("size", listCount);
                itemJson.put("thumbnailHQ", thumb);
                itemJson.put("thumbnail", thumb);
                itemJson.put("isArtist", isArtist);
              } catch (JSONException e) {
                e.printStackTrace();
              }

              ArtistFollowHelper helper = new ArtistFollowHelper(context, itemJson);
              helper.selected = true;
              // host.items changes on the calling thread; only the adapter refresh is posted.
              host.items.add(helper);
            }
          }
        }

        // Posted once after the loop, so the adapter gets all new rows in a single replaceItems.
        postToHandler(new Runnable() {
          @Override
          public void run() {
            if (host.adapter != null)
              host.adapter.replaceItems(host.items);
          }
        });
      }
    } catch (Exception ignored) {
    }
  }
}
