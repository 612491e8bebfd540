package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a socialFeed response and appends each user operator to the host list as a preselected
 * ArtistFollowHelper.
 */
public class SocialFeedCallback extends NetworkResponseCallback {
  public final ReactionListDialog host;

  public SocialFeedCallback(ReactionListDialog listDialog, Context context) {
    super(context, true, false);
    this.host = listDialog;
  }

  @Override
  public void handleFailure(final String tag, final RequestInfo qa, final Throwable error) {
    super.handleFailure(tag, qa, error);
    error.getMessage();
  }

  @Override
  public void handleSuccess(final String responseStr, final RequestInfo qa, final ResponseInfo ma) {
    super.handleSuccess(responseStr, qa, ma);
    try {
      JSONObject object = new JSONObject(responseStr);

      // A missing or null socialFeed skips both parsing and the adapter refresh.
      if (!object.isNull("socialFeed")) {
        // A socialFeed without an items array throws in the loop and ends in the outer catch, so
        // nothing is added.
        JSONArray jsonArray = object.optJSONObject("socialFeed").optJSONArray("items");
        for (int i = 0; i < jsonArray.length(); i++) {
          JSONObject buf = jsonArray.getJSONObject(i);
          // Only entries whose operatorType is "user" become rows; other operator types are
          // skipped.
          if (buf.optString("operatorType").equals("user")) {
            JSONObject user = buf.optJSONObject("operator");
            if (user != null) {
              String ref = "", thumb = "";
              String title = "";
              int listCount = 0;
              boolean isArtist = true;
              int followingCount = 0;
              int followerCount = 0;

              // Each field tries its main key, then an alternate: id or ref, name or title,
              // thumbnail or thumbnailHQ. If both are null it keeps its initial value.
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

              listCount = user.optInt("listCount");
              isArtist = user.optBoolean("isArtist", true);
              followingCount = user.optInt("followingCount");
              followerCount = user.optInt("followerCount");

              Context context = host.context;

              JSONObject itemJson = new JSONObject();
              try {
                itemJson.put("type", "dj");
                itemJson.put("ref", ref);
                itemJson.put("title", title);
                itemJson.put("size", listCount);
                itemJson.put("thumbnailHQ", thumb);
                // The chosen thumbnail is written under both keys, whichever one it came from.
                itemJson.put("thumbnail", thumb);
                itemJson.put("isArtist", false);
              } catch (JSONException e) {
                e.printStackTrace();
              }

              ArtistFollowHelper helper = new ArtistFollowHelper(context, itemJson);
              helper.selected = true;
              host.items.add(helper);
            }
          }
        }

        // The refresh is posted once per response, after all rows are added.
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
