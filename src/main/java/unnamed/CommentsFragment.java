/*
 * Shows the comment thread of one playlist under a header describing it, and lets the user post a
 * comment. onCreate decodes the playlist and the total comment count from the arguments;
 * onCreateView builds the header and input row and requests the first page, whose response goes to
 * PlaylistCommentsCallback. loadComments then fetches further pages from loadOffset when the
 * trailing "more" row is tapped, appending to the shared comments list, and a successful
 * postComment requests the first page again. List and view changes made from these network
 * callbacks are posted to the handler rather than run on the callback's thread.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.CustomLineSpaceTextView;
import lanmevia.mb32.classes.ObservableListView;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import androidx.lifecycle.ViewModelProvider;

public class CommentsFragment extends Fragment
{

    /**
     * Null when there were no arguments or when their playlist JSON failed to parse.
     */
    public PlaylistItem playlistItem;
    public ListItemAdapter adapter = null;
    public View rootView;
    public View commentField;
    public ImageView thumbnail;
    public ObservableListView commentsList;
    /**
     * Rows given to the adapter: CommentItem entries, with loadComments keeping any
     * MoreEpisodesItem only as the last element.
     */
    public ArrayList<ContainerItem> comments = new ArrayList<>();
    public String playlistId = "";
    /**
     * Total comment count from the commentsCnt argument; it stays 0 when that argument is missing
     * or not an integer, and loadComments compares it with loadOffset + pageSize to decide whether
     * another page exists.
     */
    public int commentsCount = 0;
    /**
     * Offset of the page requested by loadComments; it grows by pageSize only when a "more" row is
     * appended.
     */
    public int loadOffset = 0;
    public TextView emptyHint;
    public String emptyHintText;
    /**
     * Number of comments asked for per request, used for the first page, every further page and
     * the reload after posting.
     */
    public int pageSize = 100;
    public View playlistHeader;
    public TextView postButton;
    public EditText commentInput;
    public ProgressBar progressBar;
    public CommentsViewModel viewModel;

    public CommentsFragment()
    {
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Scoped to the activity, so fragments of the same activity share one CommentsViewModel
        // instance.
        viewModel = new ViewModelProvider(requireActivity()).get(CommentsViewModel.class);
        Bundle data = getArguments();
        if (data != null)
        {
            // A missing key yields "{}", so a PlaylistItem is built from an empty object instead
            // of the parse failing.
            String playlistItemJson = data.getString("playlistItemJson", "{}");

            try
            {
                playlistItem = new PlaylistItem(new JSONObject(playlistItemJson));
                playlistId = playlistItem.id;

                String hintFormat = getString(R.string.empty_comment_hint);
                String displayName;

                // Prefers a non-empty displayName and falls back to name; for example displayName
                // "" and name "Chill" gives "Chill".
                if (playlistItem.displayName != null && !playlistItem.displayName.isEmpty())
                {
                    displayName = playlistItem.displayName;
                }
                else
                {
                    displayName = playlistItem.name;
                }
                // The hint is formatted once here; onCreateView sets it on the view and
                // loadComments decides when it is visible.
                emptyHintText = String.format(hintFormat, displayName);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                playlistItem = null;
            }

            // For "abc" parseInt throws, the exception is printed and commentsCount stays 0.
            String commentsCnt = data.getString("commentsCnt", "");
            if (!commentsCnt.equals(""))
            {
                try
                {
                    commentsCount = Integer.parseInt(commentsCnt);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        // The cast assumes the host activity is a MainPage; only a missing activity is handled
        // below.
        MainPage context = (MainPage) getActivity();

        if (context == null)
        {
            // Without an activity no layout is inflated and the base implementation's view is
            // returned instead.
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        rootView = inflater.inflate(R.layout.fragment_comments, container, false);

        rootView.setBackgroundColor(ThemeManager.getBackgroundColor(context));

        commentsList = rootView.findViewById(R.id.lv_comments);
        emptyHint = rootView.findViewById(R.id.tv_empty_hint);
        emptyHint.setText(emptyHintText);
        // Hidden until a loadComments response shows the list is empty.
        emptyHint.setVisibility(View.GONE);

        progressBar = rootView.findViewById(app.draritra.R.id.progress_bar);

        playlistHeader = rootView.findViewById(R.id.playlist_header);
        // Tapping the header posts color event code 21 on the default EventBus.
        playlistHeader.setOnClickListener(v -> AppUtils.postColorEvent(21, EventBus.getDefault()));

        commentField = rootView.findViewById(R.id.playlist_comment_field);

        adapter = new ListItemAdapter(viewModel.getFragmentName().isEmpty() ?
                                      CommentsFragment.class.getName() :
                                      viewModel.getFragmentName());
        commentsList.setAdapter(adapter);
        // Only a tap on the MoreEpisodesItem row loads the next page; taps on comment rows do
        // nothing here.
        commentsList.setOnItemClickListener(
                (parent, view, position, id) ->
                {

                    Object item = commentsList.getItemAtPosition(position);
                    if (item instanceof MoreEpisodesItem)
                    {
                        loadComments((MainPage) getActivity());
                    }
                });

        // The header's playback control panel and extra button row are not shown on this screen.
        playlistHeader.findViewById(R.id.ll_header_playlist_control_panel)
                      .setVisibility(View.GONE);
        playlistHeader.findViewById(R.id.ll_extra_buttons_container)
                      .setVisibility(View.GONE);
        ImageView thumbnail = playlistHeader.findViewById(R.id.iv_header_playlist_thumbnail);
        ImageView thumbnailBg = playlistHeader.findViewById(R.id.iv_header_playlist_blured_background);
        CustomLineSpaceTextView titleView = playlistHeader.findViewById(R.id.tv_header_playlist_maintext);
        TextView itemCount = playlistHeader.findViewById(R.id.tv_header_playlist_subtext);
        TextView subsCount = playlistHeader.findViewById(R.id.tv_header_playlist_subinfo);

        String thumbnailUrl = playlistItem.cover;
        AppConstants.ImageType playlistImageType = AppConstants.ImageType.IMAGE_TYPE_PLAYLIST_THUMBNAIL;
        // The argument 8 / 2 is integer division and passes 4.
        ImageLoader.loadCroppedImage(getActivity(),
                                    thumbnailUrl,
                                    thumbnail,
                                    8 / 2,
                                    getResources().getColor(R.color.transparent),
                                    0,
                                    1);

        // Below density 3.0 the small thumbnail is hidden: at 2.0 it is gone, at 3.0 it stays.
        if (getResources().getDisplayMetrics().density < 3)
        {
            thumbnail.setVisibility(View.GONE);
        }

        // Posting defers the load until after layout, so getWidth and getHeight report the
        // laid-out size instead of 0.
        thumbnailBg.post(() ->
                                 ImageLoader.loadThumbnail(getActivity(),
                                                          thumbnailUrl,
                                                          thumbnailBg,
                                                          thumbnailBg.getWidth(),
                                                          thumbnailBg.getHeight()));

        if (playlistItem.displayName != null && !playlistItem.displayName.isEmpty())
        {
            titleView.setCustomText(playlistItem.displayName);
        }
        else
        {
            titleView.setCustomText(playlistItem.name);
        }

        int itemNum = 0;
        int subsNum = 0;
        // Both counts are parsed in one try block: if itemCount is "12a" the first parse throws,
        // subsCount is never parsed and both stay 0, which also hides the subscriber line below.
        try
        {
            itemNum = Integer.parseInt(playlistItem.itemCount);
            subsNum = Integer.parseInt(playlistItem.subsCount);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The song count line uses the parsed number, so an unparsable itemCount shows 0.
        String subtext = String.format(getResources()
                                               .getString(R.string.number_of_songs), itemNum);

        MixerBoxUtils.setSubtitleText(itemCount,
                                    subtext,
                                    0.4f);

        // A zero, negative or unparsable subscriber count hides both the count and the slash view
        // next to it.
        if (subsNum <= 0)
        {
            subsCount.setVisibility(View.GONE);
            playlistHeader.findViewById(R.id.tv_header_playlist_slash)
                          .setVisibility(View.GONE);
        }
        else
        {
            // Shows the raw subsCount string followed by the fans label, not the parsed integer.
            MixerBoxUtils.setSubtitleText(
                    subsCount,
                    playlistItem.subsCount + " " +
                            getResources().getString(R.string.playlists_btn_fans),
                    0.4f);
        }

        final MainPage mainPage = (MainPage) getActivity();
        if (mainPage != null)
        {
            commentField.setBackgroundColor(ThemeManager.getBackgroundColor(mainPage));
            this.thumbnail = commentField.findViewById(R.id.iv_thumbnail);
            String imageUrl = mainPage.userThumbnail;
            // With no stored user thumbnail URL a bundled drawable is shown, otherwise the URL is
            // loaded; both calls use the same size and corner arguments.
            if (imageUrl.equals(""))
            {
                AppConstants.ImageType djImageType = AppConstants.ImageType.IMAGE_TYPE_DJ_THUMBNAIL;
                ImageLoader.loadRoundedResourceImage(mainPage,
                                                    R.drawable.mixer_thumbnail,
                                                    this.thumbnail,
                                                    25,
                                                    mainPage.getResources().getColor(R.color.transparent),
                                                    0,
                                                    4);
            }
            else
            {
                AppConstants.ImageType djImageType = AppConstants.ImageType.IMAGE_TYPE_DJ_THUMBNAIL;
                ImageLoader.loadCroppedImage(mainPage,
                                            imageUrl,
                                            this.thumbnail,
                                            25,
                                            mainPage.getResources().getColor(R.color.transparent),
                                            0,
                                            4);
            }
            // Tapping the user's thumbnail opens the user's own profile.
            this.thumbnail.setOnClickListener(v -> mainPage.openMyProfile());

            postButton = commentField.findViewById(R.id.tv_post);
            commentInput = commentField.findViewById(R.id.tv_comment);
            commentInput.setTextColor(ThemeManager.getSubtitleColor(mainPage));
            // The hint embeds the current user name held by the activity.
            commentInput.setHint(String.format(mainPage.getResources().getString(R.string.add_comment_name_hint), mainPage.userName));
            commentInput.requestFocus();
            commentInput.addTextChangedListener(new CommentTextWatcher(this));
            // The post button starts disabled and gray; later changes come from
            // CommentTextWatcher, which receives this fragment.
            disablePostButton();
            postButton.setOnClickListener(
                    v ->
                    {
                        postComment(mainPage, commentInput.getText().toString());
                        // The input is cleared right after the request is started, before its
                        // response arrives.
                        commentInput.setText("");
                    }
            );
        }

        // First page: offset 0 and pageSize rows, with the response going to
        // PlaylistCommentsCallback rather than to the handler used by loadComments; the spinner is
        // shown before the request starts.
        String url = ApiClient.getPlaylistCommentsUrl(
                context,
                playlistId,
                0,
                pageSize);
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.get(url,
                              new PlaylistCommentsCallback(this,
                                                           context,
                                                           context,
                                                           pageSize));

        // The event data carries the playlist and owner ids; a failing put is only printed, and
        // the event is logged with whatever was added.
        JSONObject json = new JSONObject();
        try
        {
            json.put("playlistId", playlistId);
            json.put("ownerId", playlistItem.ownerId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        MixerBoxUtils.logEvent(context, "ViewComments", json);

        return rootView;
    }

    /**
     * Static entry point that only disables and grays the post button of the given fragment.
     */
    public static void refreshPostButton(CommentsFragment aThis)
    {
        aThis.disablePostButton();
    }

    @Override
    public void onDestroy()
    {
        // Posts color event code 27 as the fragment is destroyed, before the base class runs.
        AppUtils.postColorEvent(27, EventBus.getDefault());
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if (!hidden)
        {
            // Event 28 is posted each time the fragment is shown again after being hidden.
            AppUtils.postColorEvent(28, EventBus.getDefault());
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The visibility check keeps a hidden fragment from posting event 28 when its activity
        // resumes; unhiding is covered by onHiddenChanged.
        if (isVisible())
        {
            AppUtils.postColorEvent(28, EventBus.getDefault());
        }
    }

    /**
     * Needs postButton, which onCreateView assigns only when the activity is a non-null MainPage;
     * before that the field is null.
     */
    public final void disablePostButton()
    {
        postButton.setEnabled(false);
        int color = getResources().getColor(R.color.gray);
        postButton.setBackgroundColor(color);
    }

    public final void loadComments(final MainPage context)
    {
        // Requests the page that starts at loadOffset, with the same pageSize as the first
        // request.
        String url = ApiClient.getPlaylistCommentsUrl(
                context,
                playlistId,
                loadOffset,
                pageSize);
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.get(url,
                      new NetworkResponseCallback(context, true, false)
                      {
                          @Override
                          public void handleFailure(String responseString, Response requestInfo, Throwable cause)
                          {
                              super.handleFailure(responseString, requestInfo, cause);
                              // On failure only the spinner is hidden; the list and the "more" row
                              // stay as they were.
                              postToHandler(() ->
                                                    progressBar.setVisibility(View.GONE));
                          }

                          @Override
                          public void handleSuccess(String responseString, Response requestInfo, Request responseInfo)
                          {
                              super.handleSuccess(responseString, requestInfo, responseInfo);

                              JSONObject jObject = null;
                              try
                              {
                                  // Malformed response text is replaced by an empty object, so the
                                  // array below is null and the list is left unchanged.
                                  jObject = new JSONObject(responseString);
                              }
                              catch (JSONException e)
                              {
                                  e.printStackTrace();
                                  jObject = new JSONObject();
                              }
                              // This local JSONArray shadows the commentsList ListView field
                              // inside this callback.
                              JSONArray commentsList = jObject.optJSONArray("getPlaylistComments");

                              // The list changes run on the main thread, which reads the list.
                              postToHandler(() -> { if (commentsList != null)
                              {
                                  // The old "more" row is removed first so that, if another one is
                                  // added below, it is again the last row; this step reads the
                                  // last element, so the list must hold at least one row here.
                                  if (comments.get(comments.size() - 1) instanceof MoreEpisodesItem)
                                  {
                                      comments.remove(comments.size() - 1);
                                  }

                                  int end = commentsList.length();
                                  for (int i = 0; i < end; i++)
                                  {
                                      // Array entries that are not JSON objects are skipped.
                                      JSONObject json = commentsList.optJSONObject(i);
                                      if (json != null)
                                      {
                                          CommentItem item = new CommentItem(
                                                  (MainPage) context,
                                                  json);
                                          comments.add(item);
                                      }
                                  }

                                  // Decides whether a further page exists. With commentsCount 250
                                  // and pageSize 100: at loadOffset 100, 250 > 200 adds a row and
                                  // moves the offset to 200; at 200, 250 > 300 fails, so no row is
                                  // added and the offset stays 200.
                                  if (commentsCount >
                                          loadOffset +
                                                  pageSize)
                                  {
                                      try
                                      {
                                          JSONObject itemJson = new JSONObject();
                                          // The "more" row is built from a JSON object whose title
                                          // is "more".
                                          itemJson.put("title", "more");
                                          MoreEpisodesItem moreEpisodesItem = new MoreEpisodesItem(
                                                  context,
                                                  itemJson,
                                                  false);

                                          comments.add(moreEpisodesItem);
                                          loadOffset += pageSize;
                                      }
                                      catch (JSONException e)
                                      {
                                          e.printStackTrace();
                                      }
                                  }

                                  // This nested post runs after the current runnable finishes,
                                  // hiding the spinner and handing the updated list to the
                                  // adapter.
                                  postToHandler(() ->
                                                        {
                                                            progressBar.setVisibility(View.GONE);
                                                            adapter.replaceItems(comments);
                                                        });
                              }

                              // Counted after any appending; when the response had no array this
                              // is the size of the earlier list.
                              int totalCount = comments.size();
                              postToHandler(() ->
                                                    {
                                                        // An empty list shows the hint built in onCreate;
                                                        // any row, including a lone "more" row, hides it.
                                                        if (totalCount == 0)
                                                        {
                                                            emptyHint.setVisibility(View.VISIBLE);
                                                        }
                                                        else
                                                        {
                                                            emptyHint.setVisibility(View.GONE);
                                                        }
                                                    }); });
                          }
                      });
    }

    public final void postComment(final MainPage context, String text)
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("playlistId", playlistId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The event and the hascommented flag are recorded before the blank-text check, so they
        // are stored even when the text is rejected below.
        MixerBoxUtils.logEvent(context, "PostComment", json);
        Preferences.putBoolean(context, "hascommented", true);

        String encodedText;
        try
        {
            // Encodes as form data, so "hi there" becomes "hi+there"; UTF-8 is a charset every
            // Java platform must support, so the raw-text fallback is not expected to run.
            encodedText = URLEncoder.encode(text, "utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            encodedText = text;
        }
        // Text made only of spaces, tabs or newlines shrinks to length 0 and only shows the
        // empty-comment warning; no request is sent.
        if (text.replaceAll("\\s+", "").length() > 0)
        {
            String url = ApiClient.getApiUrl(context,
                                             "CommentPlaylist");
            // The playlist id is appended as is, while the comment is the encoded form.
            url += "&playlistId=" + playlistId + "&comment=" + encodedText;
            ApiClient.get(url,
                          new NetworkResponseCallback(context, true, false)
                          {
                              @Override
                              public void handleFailure(String responseString, Response requestInfo, Throwable cause)
                              {
                                  super.handleFailure(responseString, requestInfo, cause);
                                  // Network or server failures show a try-again toast from the
                                  // handler.
                                  postToHandler(() ->
                                                        Toast.makeText(context,
                                                                       getResources().getString(R.string.try_again_later),
                                                                       Toast.LENGTH_SHORT)
                                                             .show());
                              }

                              @Override
                              public void handleSuccess(String responseString, Response requestInfo, Request responseInfo)
                              {
                                  super.handleSuccess(responseString, requestInfo, responseInfo);
                                  try
                                  {
                                      JSONObject json = new JSONObject(responseString);
                                      // A missing commentPlaylist field counts as a failed post.
                                      boolean isCommentSubmitSucceed = json.optBoolean("commentPlaylist", false);
                                      postToHandler(() ->
                                                            onCommentPosted(isCommentSubmitSucceed,
                                                                            (MainPage) context));
                                  }
                                  catch (JSONException e)
                                  {
                                      // A body that is not JSON is treated like a failed post.
                                      postToHandler(() ->
                                                            Toast.makeText(context,
                                                                           getResources().getString(R.string.try_again_later),
                                                                           Toast.LENGTH_SHORT)
                                                                 .show());
                                  }
                              }

                              // Runs from the handler; a successful post reloads the first page
                              // through PlaylistCommentsCallback, and CommentsFragment.this is
                              // needed because this method lives in the anonymous callback.
                              public void onCommentPosted(boolean success, MainPage context)
                              {
                                  if (success)
                                  {
                                      String url = ApiClient.getPlaylistCommentsUrl(
                                              context,
                                              playlistId,
                                              0, pageSize);
                                      progressBar.setVisibility(View.VISIBLE);
                                      ApiClient.get(url,
                                                    new PlaylistCommentsCallback(CommentsFragment.this,
                                                                                 context,
                                                                                 context,
                                                                                 pageSize));
                                  }
                                  else
                                  {
                                      Toast.makeText(context,
                                                     getResources().getString(R.string.try_again_later),
                                                     Toast.LENGTH_SHORT)
                                           .show();
                                  }
                              }
                          });
        }
        else
        {
            Toast.makeText(context,
                           context.getResources()
                                  .getString(R.string.empty_comment_warning),
                           Toast.LENGTH_SHORT)
                 .show();
        }
    }
}
