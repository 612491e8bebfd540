/*
 * Handles the getUserInfo reply for a DJ page fragment. It parses the getUserInfo object into the
 * fragment, then posts a task that refreshes the header, passes the liked music, list id and
 * followed artists to the adapter, and updates the empty hint.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;

public class UserInfoCallback extends NetworkResponseCallback {

  public final DjPageFragment fragment;
  public final Context hostContext;
  public UserInfoCallback(DjPageFragment djPageFragment, Context context, Context hostContext) {
    super(context, true, false);
    this.fragment = djPageFragment;
    this.hostContext = hostContext;
  }

  @Override
  public void handleSuccess(String content, Response requestInfo, Request responseInfo) {
    super.handleSuccess(content, requestInfo, responseInfo);
    // A fragment that is no longer added gets no updates, so nothing touches a detached view.
    if (!fragment.isAdded()) {
      return;
    }
    // A missing getUserInfo key skips both the apply step and the posted UI refresh.
    try {
      JSONObject jsonObject = new JSONObject(content).getJSONObject("getUserInfo");
      fragment.applyUserInfo(jsonObject);
      postToHandler(() -> {
        DjPageFragment.refreshHeader(fragment);
        fragment.adapter.updateData(fragment.likedMusic, fragment.likedMusicListId, fragment.followingArtists);
        DjPageFragment.DjPageTab pageType = DjPageFragment.DjPageTab.DJ_PAGE_PLAYLISTS;
        DjPageFragment.updateEmptyHint(fragment, 0);
      });
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
