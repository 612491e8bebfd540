/*
 * Builds the screen for writing a new social feed post, or editing an existing one, with a song, a
 * playlist, a podcast episode or a set of images attached, and sends it to the server as JSON. The
 * static factories pack the selection into the fragment's arguments. onCreate unpacks them into
 * the selected* fields, and onCreateView wires the buttons and shows whichever media is selected.
 * New posts go through submitNewPost, which picks a request by what is selected; edits go through
 * editPost and, for curators, curatePost. Picked images are first shrunk on a background task into
 * the app's files directory and then uploaded by file name, and NetworkResponseCallback subclasses
 * handle the responses and hide the progress overlay.
 */
package unnamed;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.constraintlayout.widget.ConstraintSet;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.draritra.vlive.utils.ViewUtils;

/**
 * The host activity must be a MainPage, because onCreate casts getActivity() to it and most
 * methods reach through that field.
 */
public class SocialFeedNewPostFragment extends Fragment {

    /**
     * Set once in onCreate, so any method that runs before onCreate sees null here.
     */
    public MainPage activity;
    public EditText editText;
    /**
     * Holds the most recently inflated media view, which is always inserted at index 0 of
     * mediaContainer. removeMedia removes only this view. focusEditText posts on it, so it must be
     * non-null before that call.
     */
    public View mediaView;
    public View miscContainer;
    public ViewGroup mediaContainer;
    /**
     * The three selection fields are checked in the order song, playlist, episode by
     * submitNewPost, onCreateView and the success logger, so if more than one is set, the first
     * one wins.
     */
    public SongItem selectedSong;
    public PlaylistItem selectedPlaylist;
    public JSONObject selectedEpisode;
    public View progressBar;
    public Spinner topicSpinner;
    public ConstraintLayout scrollContainer;

    public Switch pushSwitch;
    public Switch pinSwitch;
    public Spinner pinOrderSpinner;
    public Spinner pinCriterionSpinner;
    public TextView scheduleTimeText;
    /**
     * Milliseconds since the epoch, with 0 meaning no time was chosen. addCuratorFields sends it
     * divided by 1000.
     */
    public long scheduledTime = 0L;

    /**
     * Empty means the post is not tied to a channel. This class never assigns it beyond this
     * default. The image button, text-only posts, the channelId URL parameter and the audience row
     * all depend on it being non-empty.
     */
    public String channelId = "";
    /**
     * Read when the view is built, where it hides the playlist and episode buttons. Read again
     * when posting, where a post without plan keys is refused.
     */
    public boolean sponsorOnly = false;
    public boolean imageTooLarge = false;
    /**
     * The four image lists move together. imagePaths holds source paths or URLs, and
     * imageFileNames holds the compressed file names in the files directory in upload order.
     * imageInfos has one DownloadInfo per image, and previewImages holds the first four or fewer
     * of imageInfos.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    public List<DownloadInfo> imageInfos = new ArrayList<>();
    public List<DownloadInfo> previewImages = new ArrayList<>();
    public ArrayList<String> attachmentIds = new ArrayList<>(); // cache attachment ids

    public ArrayList<SocialTopic> topics;
    // for audience setting start
    public LinearLayout audienceSetting;
    public TextView audienceTypeText;
    /**
     * JSON array of plan key strings, rebuilt by updatePlanKeys. When it is non-empty, every
     * new-post request gets a membership audiences block with these keys.
     */
    public JSONArray planKeys = new JSONArray();
    /**
     * Maps a plan's position in the channel's plan array to that plan's JSON text. updatePlanKeys
     * reads the keys back out of it.
     */
    public HashMap<Integer, String> selectedPlanKeys = new HashMap<>();
    /**
     * Plan keys to preselect. When non-empty, onCreateView looks them up in the channel's plans
     * and fills selectedPlanKeys.
     */
    public ArrayList<String> audienceKeys = new ArrayList<>();
    public boolean enabled = true;
    // for audience setting end

    public ArrayList<String> imageFileNames = new ArrayList<>();
    /**
     * Cleared when the topic spinner is hidden. The topic check, topicId in requests and
     * getSelectedTopic lookups in addCuratorFields are all then skipped.
     */
    public boolean topicEnabled = true;

    // for editing
    public boolean editMode=false;
    /**
     * Assigned directly on the instance by forEditing, not through the arguments, so it is only
     * present on the instance that forEditing built.
     */
    public SocialFeedItem editedPost;
    public View rootView;

    // for curation
    public boolean curatorMode=false;

    public static SocialFeedNewPostFragment forPlaylist(PlaylistItem item) {
        return create(null, item, null, null);
    }

    public static SocialFeedNewPostFragment forSong(SongItem item) {
        return create(item, null, null, null);
    }

    /**
     * Each non-null argument becomes one argument entry: song and playlist as parcelables, the
     * episode as JSON text, and the images as a JSON array of {"path": p} objects. An empty or
     * null image list writes no entry. A JSONException while building the array drops only the
     * image entry.
     */
    public static SocialFeedNewPostFragment create(SongItem songItem, PlaylistItem playlistItem,
                                                   JSONObject episodeItem, ArrayList<String> images) {
        SocialFeedNewPostFragment fragment = new SocialFeedNewPostFragment();
        Bundle bundle = new Bundle();

        if (songItem != null) {
            bundle.putParcelable("songItem", songItem);
        }
        if (playlistItem != null) {
            bundle.putParcelable("playlistItem", playlistItem);
        }
        if (episodeItem != null) {
            bundle.putString("episodeItem", episodeItem.toString());
        }
        if (images != null && images.size() > 0) {
            try {
                JSONArray pathArray = new JSONArray();
                for (int i=0; i<images.size(); i++) {
                    JSONObject pathObj = new JSONObject();
                    pathObj.put("path", images.get(i));
                    pathArray.put(pathObj);
                }
                bundle.putString("imageItem", pathArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns null when the item is none of the four handled types, or when its song, playlist or
     * episode is null, so callers must check for null. Image items always get a fragment, even
     * when their attachments are null. Every fragment returned gets the edit flag and the edited
     * item.
     */
    public static SocialFeedNewPostFragment forEditing(SocialFeedItem baseItem) {
        SocialFeedNewPostFragment fragment=null;
        if (baseItem instanceof  SocialFeedPlaylistItem) {
            SocialFeedPlaylistItem playlistItem=(SocialFeedPlaylistItem) baseItem;
            if(playlistItem.playlist!=null)
                fragment = forPlaylist(playlistItem.playlist);
        }
        else if(baseItem instanceof SocialFeedSongItem) {
            SocialFeedSongItem socialFeedSongItem = ((SocialFeedSongItem) baseItem);
            if (socialFeedSongItem.songItem != null) {
                fragment = forSong(socialFeedSongItem.songItem);
            }
        }else if(baseItem instanceof EpisodeFeedItem) {
            EpisodeFeedItem episodeFeedItem = (EpisodeFeedItem) baseItem;
            if (episodeFeedItem.episode2 != null) {
                fragment = create(null, null, episodeFeedItem.episode2, null);
            }
        } else if (baseItem instanceof SocialFeedImageItem) {
            SocialFeedImageItem imageItem = (SocialFeedImageItem) baseItem;
            // The image lists are filled on the new instance itself and not in its arguments.
            // Since no imageItem argument is written, onCreate leaves these lists as they are.
            fragment = create(null, null, null, null);
            if (imageItem.attachments != null) {
                fragment.imageInfos.clear();
                fragment.previewImages.clear();
                fragment.imagePaths.clear();
                // thumbnail values stay from an earlier attachment when one has no thumbnail
                String thumbUrl = "";
                int imageCount = 0;
                int thumbHeight = 0;
                int thumbWidth = 0;
                for (int i = 0; i < imageItem.attachments.length(); i++) {
                    try {
                        JSONObject media = imageItem.attachments.getJSONObject(i);
                        // Non-image attachments are skipped without advancing imageCount, so the
                        // ids stay consecutive. For attachments image, video, image, the ids are 0
                        // and 1.
                        if (!media.optString("type").equals("image")) continue;
                        String fileUrl = media.optString("fileUrl");
                        int width = media.optInt("width");
                        int height = media.optInt("height");

                        JSONObject thumbObj = media.optJSONObject("thumbnail");
                        if (thumbObj != null) {
                            thumbUrl = thumbObj.optString("url");
                            thumbWidth = thumbObj.optInt("width");
                            thumbHeight = thumbObj.optInt("height");
                        }
                        // title gets the thumbnail URL only when one is known, and artist always
                        // gets the full file URL. bytesRead and bytesTotal get the full width and
                        // height. showImageContent loads title first and falls back to artist.
                        DownloadInfo downloadInfo = new DownloadInfo(imageCount);
                        if (!thumbUrl.isEmpty()) {
                            downloadInfo.title = thumbUrl;
                        }
                        downloadInfo.artist = fileUrl;
                        downloadInfo.bytesRead = width;
                        downloadInfo.bytesTotal = height;
                        // The thumbnail's size wins whenever its height is non-zero. A 300x200
                        // thumbnail gives 1.5. With no thumbnail height, a 1080x1920 file gives
                        // 0.5625. If both heights are zero, the ratio stays 0.
                        double widthRatio = 0;
                        if (thumbHeight != 0) {
                            widthRatio = (double) thumbWidth / (double) thumbHeight;
                        } else {
                            if (height != 0)
                                widthRatio = (double) width / (double) height;
                        }
                        downloadInfo.speed = widthRatio;
                        // The path shown for an image prefers the thumbnail URL and uses the file
                        // URL only when no thumbnail URL has been seen.
                        fragment.imagePaths.add(thumbUrl.isEmpty() ? fileUrl : thumbUrl);
                        fragment.imageInfos.add(downloadInfo);
                        imageCount++;
                    } catch (Exception e) {
                        ErrorReporter.getInstance().report(e);
                    }
                }
                // Only the first four images become previews. Six attachments give six entries in
                // imageInfos and four in previewImages.
                for (int i = 0; i < Math.min(fragment.imageInfos.size(), 4); i++) {
                    fragment.previewImages.add(fragment.imageInfos.get(i));
                }
            }
        }

        // The edit flag is added to the existing arguments, so the song, playlist or episode
        // entries written by the factory stay in place.
        if(fragment!=null){
            Bundle bundle=fragment.getArguments();
            if (bundle==null) bundle=new Bundle();
            bundle.putBoolean("isEditMode",true);
            fragment.setArguments(bundle);
            fragment.editedPost=baseItem;
        }
        return fragment;
    }

    public static SocialFeedNewPostFragment forEpisode(JSONObject episode) {
        return create(null, null, episode, null);
    }

    /**
     * objectType is written into the caller's own params object, or into a fresh one when params
     * is null. Any exception, including one from the logger, is swallowed, so tracking never
     * interrupts the UI action that called it.
     */
    public static void trackEvent(Context context, String event, String objectType, JSONObject params) {
        try {
            if (params == null) {
                params = new JSONObject();
            }
            params.put("objectType", objectType);
            MixerBoxUtils.logEvent(context, event, params);
        } catch (Exception e) {
        }
    }

    /**
     * Sends the message with one {"type":"image","attachmentId":id} entry for each id currently in
     * attachmentIds. Plan keys add a membership audience. When there are no plan keys but
     * sponsorOnly is set, a toast is shown and no request is made. A JSON error is printed, and
     * the request still goes out with whatever was built.
     */
    public static void submitPost(SocialFeedNewPostFragment fragment) {
        // POST
        String url = ApiClient.getNewPostUrl(fragment.activity);
        // The channel id goes into the URL only when it is non-empty and the user manages that
        // channel.
        if (!fragment.channelId.isEmpty() && fragment.activity.managedChannelIds.contains(fragment.channelId)) {
            url = AnalyticsLogger.newBuilderTwoStrings(url, "&channelId=").append(fragment.channelId).toString();
        }
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("message", fragment.editText.getText().toString().trim());
            JSONArray attachments = new JSONArray();
            for (int i=0; i<fragment.attachmentIds.size(); i++) {
                String id = fragment.attachmentIds.get(i);
                JSONObject attachObj = new JSONObject();
                attachObj.put("type", "image");
                attachObj.put("attachmentId", id);
                attachments.put(attachObj);
            }
            requestBody.put("attachments", attachments);

            if (fragment.planKeys.length() > 0) {
                JSONObject audienceObj = new JSONObject();
                audienceObj.put("type", "membership");
                audienceObj.put("channelId", fragment.channelId);
                audienceObj.put("planKeys", fragment.planKeys);
                JSONArray audiences = new JSONArray();
                audiences.put(audienceObj);
                requestBody.put("audiences", audiences);
            } else if (fragment.sponsorOnly) {
                new Handler().post(new NoAudienceRunnable(fragment));
                ViewUtils.showToast(fragment.activity, fragment.getString(R.string.choose_post_audience_alert_message), Toast.LENGTH_SHORT);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiClient.postJson(url, requestBody, fragment.createPostCallback());
    }

    /**
     * The isAdded guard is there because a response can arrive after the fragment has been
     * removed, when touching its views or resources would fail. Color event 21 is posted only when
     * the fragment is still added.
     */
    public static void hideProgress(SocialFeedNewPostFragment fragment) {
        if (!fragment.isAdded()) return;
        fragment.progressBar.setVisibility(View.GONE);
        AppUtils.postColorEvent(21, EventBus.getDefault());
    }

    /**
     * Shared by every new-post request. On failure it hides the progress overlay and shows a retry
     * toast. On success it logs FeedNewPostDone, with the share type from the first non-null
     * selection, the returned postId and the channelId. It then records the socialCreatePost
     * action, hides the progress overlay and posts color event 12.
     */
    public final NetworkResponseCallback createPostCallback() {
        return new NetworkResponseCallback(activity, true, false) {
            @Override
            public void handleFailure(String responseBody, Response request2, Throwable error) {
                super.handleFailure(responseBody, request2, error);
                postToHandler(() -> {
                    progressBar.setVisibility(View.GONE);
                    ViewUtils.showToast(activity, activity.getResources().getString(R.string.try_again_later), Toast.LENGTH_LONG);
                });
            }

            @Override
            public void handleSuccess(String responseBody, Response request2, Request response) {
                super.handleSuccess(responseBody, request2, response);
                try {
                    JSONObject logJSON = new JSONObject();
                    if (selectedSong != null) {
                        logJSON.put("shareType", "song");
                        logJSON.put("songYtId", selectedSong.ytId);
                    } else if (selectedPlaylist != null) {
                        logJSON.put("shareType", "playlist");
                        logJSON.put("playlistId", selectedPlaylist.id);
                    } else if (selectedEpisode != null) {
                        logJSON.put("shareType", "podcastEpisode");
                        logJSON.put("podcastId", selectedEpisode.optString("mbId"));
                        logJSON.put("guid", selectedEpisode.optString("guid"));
                    } else if (imagePaths != null && imagePaths.size() > 0 &&
                            imageFileNames != null && imageFileNames.size() > 0) {
                        logJSON.put("shareType", "image");
                        logJSON.put("num_imageCount", imagePaths.size());
                    }

                    // A body that is not JSON throws here and skips the log event. recordAction
                    // and the progress hiding still run because they sit outside the try.
                    JSONObject resJSON = new JSONObject(responseBody);
                    JSONObject feedJSON =  resJSON.optJSONObject("socialFeed");
                    if (feedJSON != null && !feedJSON.isNull("postId")) {
                        logJSON.put("postId", feedJSON.optString("postId"));
                    }

                    if (!channelId.isEmpty()) {
                        logJSON.put("channelId", channelId);
                    }
                    MixerBoxUtils.logEvent(activity, "FeedNewPostDone", logJSON);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SubscriptionUtils.recordAction(activity, "socialCreatePost");
                postToHandler(() -> {
                    hideProgress(SocialFeedNewPostFragment.this);
                    AppUtils.postColorEvent(12, EventBus.getDefault());
                });
            }
        };
    }

    /**
     * Matches the spinner's selected text against topic names and returns the first match. The
     * hint row at position 0 gives null unless a topic has the same name. This needs onCreateView
     * to have set up topicSpinner, and it returns null when topics is null.
     */
    public final SocialTopic getSelectedTopic() {
        if (topics != null) {
            String selectedTopic = (String) topicSpinner.getSelectedItem();
            for (SocialTopic topicInfo : topics)
                if (topicInfo.name.equals(selectedTopic))
                    return topicInfo;
        }
        return null;
    }

    /**
     * Chains two dialogs: picking a date opens a time picker, and picking a time stores the
     * combined moment with seconds set to zero. Both dialogs open on the current scheduledTime, or
     * on now when it is 0. DatePickerDialog's zero-based month goes straight into Calendar.set,
     * which also counts months from zero. The time dialog uses 12-hour mode.
     */
    public void pickScheduleTime(View view) {
        Calendar dateTime = Calendar.getInstance();
        if (scheduledTime > 0) {
            dateTime.setTimeInMillis(scheduledTime);
        }
        DatePickerDialog datePicker = new DatePickerDialog(activity, (datePickerView, year, month, day) -> {
            TimePickerDialog timePicker = new TimePickerDialog(activity, (pickerView, hour, minute) -> {
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, day, hour, minute, 0);
                scheduledTime = picked.getTimeInMillis();
                updateScheduleText();
            }, dateTime.get(Calendar.HOUR_OF_DAY), dateTime.get(Calendar.MINUTE), false);
            timePicker.show();
        }, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
        datePicker.show();
    }

    /**
     * Checks run in this order: login, then topic, then one request chosen by what is attached.
     * Every branch that actually sends something shows the progress overlay and stores the
     * haspostsocialfeed flag first.
     */
    public final void submitNewPost() {
        if (MixerBoxUtils.isLoginRequired(activity)) {
            MixerBoxUtils.showLoginRequired(activity);
            return;
        }

        // When topics are enabled, a post cannot be sent with the hint row still selected.
        if (topicEnabled && getSelectedTopic() == null) {
            ViewUtils.showToast(activity, getString(R.string.social_topic_not_chosen_hint), Toast.LENGTH_SHORT);
            return;
        }

        if (selectedSong != null) {
            progressBar.setVisibility(View.VISIBLE);
            Preferences.putBoolean(activity, "haspostsocialfeed", true);
            // POST
            String url = ApiClient.getApiUrl(activity, "SocialFeed") + "&action=shareMusic";
            if (!channelId.isEmpty() && activity.managedChannelIds.contains(channelId)) {
                url = AnalyticsLogger.newBuilderTwoStrings(url, "&channelId=").append(channelId).toString();
            }
            JSONObject requestBody = new JSONObject();
            try {
                JSONObject musicJSON = new JSONObject();
                musicJSON.put("t", "yt"); // "youtube"
                musicJSON.put("f", selectedSong.ytId); // id
                requestBody.put("music", musicJSON);

                requestBody.put("message", editText.getText().toString().trim());
                if(topicEnabled && getSelectedTopic()!=null) {
                    requestBody.put("topicId",getSelectedTopic().id);
                }
                if (planKeys.length() > 0) {
                    JSONObject audienceObj = new JSONObject();
                    audienceObj.put("type", "membership");
                    audienceObj.put("channelId", channelId);
                    audienceObj.put("planKeys", planKeys);
                    JSONArray audiences = new JSONArray();
                    audiences.put(audienceObj);
                    requestBody.put("audiences", audiences);
                } else if (sponsorOnly) {
                    progressBar.setVisibility(View.GONE);
                    ViewUtils.showToast(activity, getString(R.string.choose_post_audience_alert_message), Toast.LENGTH_SHORT);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Curators get the pin, push, schedule and topic fields merged into the same body
            // before it is sent.
            ApiClient.postJson(url, curatorMode?addCuratorFields(requestBody):requestBody, createPostCallback());

        } else if (selectedPlaylist != null) {
            progressBar.setVisibility(View.VISIBLE);
            Preferences.putBoolean(activity, "haspostsocialfeed", true);
            // POST
            String url = ApiClient.getApiUrl(activity, "SocialFeed") + "&action=sharePlaylist";
            if (!channelId.isEmpty() && activity.managedChannelIds.contains(channelId)) {
                url = AnalyticsLogger.newBuilderTwoStrings(url, "&channelId=").append(channelId).toString();
            }
            JSONObject requestBody = new JSONObject();
            try {
                // Sends the playlist id together with the same message, topic and audience fields
                // as the song branch.
                requestBody.put("playlistId", selectedPlaylist.id); // id

                requestBody.put("message", editText.getText().toString().trim());
                if(topicEnabled && getSelectedTopic()!=null) {
                    requestBody.put("topicId",getSelectedTopic().id);
                }
                if (planKeys.length() > 0) {
                    JSONObject audienceObj = new JSONObject();
                    audienceObj.put("type", "membership");
                    audienceObj.put("channelId", channelId);
                    audienceObj.put("planKeys", planKeys);
                    JSONArray audiences = new JSONArray();
                    audiences.put(audienceObj);
                    requestBody.put("audiences", audiences);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiClient.postJson(url, curatorMode?addCuratorFields(requestBody):requestBody, createPostCallback());

        } else if (selectedEpisode != null) {
            progressBar.setVisibility(View.VISIBLE);
            Preferences.putBoolean(activity, "haspostsocialfeed", true);
            // POST
            String url = ApiClient.getApiUrl(activity, "SocialFeed") + "&action=sharePodcastEpisode";
            if (!channelId.isEmpty() && activity.managedChannelIds.contains(channelId)) {
                url = AnalyticsLogger.newBuilderTwoStrings(url, "&channelId=").append(channelId).toString();
            }
            JSONObject requestBody = new JSONObject();
            try {
                requestBody.put("message", editText.getText().toString().trim());

                JSONObject episodeJSON = new JSONObject();
                episodeJSON.put("podcastId", selectedEpisode.optString("mbId")); // podcast ID
                episodeJSON.put("guid", selectedEpisode.optString("guid")); // episode ID
                requestBody.put("episode", episodeJSON);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ApiClient.postJson(url, requestBody, createPostCallback());

        } else {
            // With nothing attached, a post needs a channel. Without one, only the no-media hint
            // is shown and nothing is sent.
            if (channelId.isEmpty()) {
                ViewUtils.showToast(activity, getString(R.string.feed_new_post_no_media_hint), Toast.LENGTH_SHORT);

            } else {
                // When compressed images exist, only the upload of the first file starts here. No
                // post request is made in this method.
                if (imageFileNames != null && imageFileNames.size() > 0) {
                    uploadImage(0);

                } else if (sponsorOnly) {
                    ViewUtils.showToast(activity, getString(R.string.not_supported_sponsor_only_post_content_message), Toast.LENGTH_SHORT);

                } else {
                    // A text-only channel post carries the message and, when plan keys exist, the
                    // audience. It carries no topicId.
                    progressBar.setVisibility(View.VISIBLE);
                    Preferences.putBoolean(activity, "haspostsocialfeed", true);
                    // POST
                    String url = ApiClient.getNewPostUrl(activity);
                    if (!channelId.isEmpty() && activity.managedChannelIds.contains(channelId)) {
                        url = AnalyticsLogger.newBuilderTwoStrings(url, "&channelId=").append(channelId).toString();
                    }
                    JSONObject requestBody = new JSONObject();
                    try {
                        requestBody.put("message", editText.getText().toString().trim());
                        if (planKeys.length() > 0) {
                            JSONObject audienceObj = new JSONObject();
                            audienceObj.put("type", "membership");
                            audienceObj.put("channelId", channelId);
                            audienceObj.put("planKeys", planKeys);
                            JSONArray audiences = new JSONArray();
                            audiences.put(audienceObj);
                            requestBody.put("audiences", audiences);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ApiClient.postJson(url, requestBody, createPostCallback());
                }
            }
        }
    }

    /**
     * This must run before onCreateView, which reads activity and the selections set here. A bad
     * episode string leaves selectedEpisode null. Empty image paths are dropped, and a bad image
     * array clears both image lists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainPage) getActivity();
        Bundle bundle = getArguments();

        if (bundle != null) {
            selectedSong = bundle.getParcelable("songItem");
            selectedPlaylist = bundle.getParcelable("playlistItem");
            String episodeJSONString = bundle.getString("episodeItem");
            if (episodeJSONString != null) {
                try {
                    selectedEpisode = new JSONObject(episodeJSONString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String images = bundle.getString("imageItem");
            if (images != null && !images.isEmpty()) {
                try {
                    JSONArray imageArray = new JSONArray(images);
                    imagePaths.clear();
                    imageFileNames.clear();
                    for (int i=0; i<imageArray.length(); i++) {
                        JSONObject obj = imageArray.optJSONObject(i);
                        String imagePath = obj.optString("path");
                        if (!imagePath.isEmpty()) imagePaths.add(imagePath);
                    }
                } catch (JSONException e) {
                    imagePaths.clear();
                    imageFileNames.clear();
                    e.printStackTrace();
                }
            }
            editMode=bundle.getBoolean("isEditMode");
            if(activity!=null){
                // Curator mode comes from the edited post, or from the saved preference for new
                // posts. In both cases it also requires topics to be enabled. A page the system
                // builds again has no edited post (the main page then opens its tab in its place).
                curatorMode=editMode?editedPost!=null&&editedPost.canCurate:
                        Preferences.getBoolean(activity, "socialIsCurator", false);
                curatorMode = curatorMode && ImageLoader.isSocialTopicEnabled(activity);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_social_feed_new_post, container, false);
        int statusBarHeight = MixerBoxUtils.getStatusBarHeight(activity);
        // The top padding equals the status bar height, so the content starts below the status
        // bar.
        rootView.setPadding(0, statusBarHeight, 0, 0);
        scrollContainer = rootView.findViewById(R.id.scroll_container);
        editText = rootView.findViewById(R.id.edit_text);
        mediaContainer = rootView.findViewById(R.id.media_container);
        miscContainer = rootView.findViewById(R.id.misc_container);

        audienceSetting = rootView.findViewById(R.id.audience_setting);
        audienceTypeText = rootView.findViewById(R.id.audience_type);

        progressBar = rootView.findViewById(app.draritra.R.id.progress_bar);
        // Returning true consumes every touch on the overlay, so the controls underneath cannot be
        // tapped while it is visible.
        progressBar.setOnTouchListener((view, motionEvent) -> {
            view.performClick();
            return true;
        });

        TextView name = rootView.findViewById(R.id.user_name);
        name.setText(activity.userName);
        ImageView thumbnail = rootView.findViewById(R.id.user_thumbnail);
        // Without a user thumbnail URL, the bundled profile drawable is shown instead.
        if (activity.userThumbnail.isEmpty()) {
            int color = activity.getResources().getColor(R.color.transparent);
            AppConstants.ImageType circleType = AppConstants.ImageType.IMAGE_TYPE_CIRCLE;
            ImageLoader.loadRoundedResourceImage(activity, R.drawable.ic_user_profile_circle, thumbnail, 100, color, 0, 14);
        } else {
            int color = activity.getResources().getColor(R.color.transparent);
            AppConstants.ImageType circleType = AppConstants.ImageType.IMAGE_TYPE_CIRCLE;
            ImageLoader.loadCroppedImage(activity, activity.userThumbnail, thumbnail, 100, color, 0, 14);
        }
        Button postButton = rootView.findViewById(R.id.post_button);
        // In edit mode the button reads Done and calls editPost instead of submitNewPost.
        if(!editMode){
            postButton.setText(R.string.feed_post_button);
            postButton.setOnClickListener(view -> submitNewPost());
        }
        else{
            postButton.setText(R.string.done);
            postButton.setOnClickListener(view ->editPost());
        }

        // The old message is prefilled. When the post cannot be edited, the text is disabled and
        // dimmed, but the topic and curator controls stay usable.
        if(editMode){
            editText.setText(editedPost.message);
            if(!editedPost.canEdit){
                editText.setEnabled(false);
                editText.setAlpha(0.7f);
            }
        }

        // A picked song replaces selectedSong and adds its view at index 0 of the media container.
        // Other selections are left as they are.
        rootView.findViewById(R.id.select_song).setOnClickListener(v -> {
            trackEvent(activity, "ClickFeedNewPostSelectObject", "music", null);

            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                SelectSongDialog2 dialog = new SelectSongDialog2(activity, song -> {
                    JSONObject logJSON = new JSONObject();
                    try {
                        logJSON.put("ytId", song.getYtId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    trackEvent(activity, "FeedNewPostSelectObjectDone", "music", logJSON);

                    selectedSong = song;
                    showSongContent(inflater);
                });
                dialog.show(fm, "SelectSongDialogFragment");
            }
        });
        View playlistBtn = rootView.findViewById(R.id.select_playlist);
        // sponsorOnly is read only at this point, so changing it after the view exists does not
        // show or hide these buttons.
        if (sponsorOnly) {
            playlistBtn.setVisibility(View.GONE);
        } else {
            playlistBtn.setVisibility(View.VISIBLE);
            playlistBtn.setOnClickListener(v -> {
                trackEvent(activity, "ClickFeedNewPostSelectObject", "playlist", null);

                FragmentManager fm = getFragmentManager();
                if (fm != null) {
                    activity.hideKeyboard();
                    SelectPlaylistDialog dialog = new SelectPlaylistDialog(activity, playlist -> {
                        JSONObject logJSON = new JSONObject();
                        try {
                            logJSON.put("playlistId", playlist.getId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        trackEvent(activity, "FeedNewPostSelectPlaylistDone", "playlist", logJSON);

                        selectedPlaylist = playlist;
                        showPlaylistContent(inflater);
                    });
                    dialog.show(fm, "SelectPlaylistDialogFragment");
                }
            });
        }
        View episodeBtn = rootView.findViewById(R.id.select_episode);
        if (sponsorOnly) {
            episodeBtn.setVisibility(View.GONE);
        } else {
            episodeBtn.setVisibility(View.VISIBLE);
            episodeBtn.setOnClickListener(v -> {
                trackEvent(activity, "ClickFeedNewPostSelectObject", "podcastEpisode", null);

                FragmentManager fm = getFragmentManager();
                if (fm != null) {
                    SelectSongDialog dialog = new SelectSongDialog(activity, episode -> {
                        JSONObject logJSON = new JSONObject();
                        try {
                            logJSON.put("podcastId", episode.optString("mbId"));
                            logJSON.put("guid", episode.optString("guid"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        trackEvent(activity, "FeedNewPostSelectObjectDone", "podcastEpisode", logJSON);

                        episode.toString();
                        MixerBoxUtils.logDebug();
                        selectedEpisode = episode;
                        showEpisodeContent(inflater);
                    });
                    dialog.show(fm, "SelectEpisodeDialogFragment");
                }
            });
        }

        View imageBtn = rootView.findViewById(R.id.select_image);
        boolean imageEnabled = Preferences.getBoolean(activity, "socialpostpostimageenabled", true);
        // The image button appears only for a non-empty channel that the user manages, and only
        // when the image preference is on, which it is by default.
        if (channelId.isEmpty() || !activity.managedChannelIds.contains(channelId) || !imageEnabled) {
            imageBtn.setVisibility(View.GONE);
        } else {
            imageBtn.setVisibility(View.VISIBLE);
            imageBtn.setOnClickListener(v -> {
                // On API 23 and above without read access to storage, a permission request is made
                // instead of opening the picker.
                if (Build.VERSION.SDK_INT >= 23
                        && activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    PermissionHelper.requestStoragePermissionForPath(activity, "post");
                } else {
                    // Asks for local images, with multiple selection allowed. The result goes to
                    // the activity's onActivityResult with request code 1003, not to this
                    // fragment.
                    Intent pickPhoto = new Intent(Intent.ACTION_GET_CONTENT);
                    pickPhoto.setType("image/*");
                    pickPhoto.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    pickPhoto.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    Intent chooser = Intent.createChooser(pickPhoto, "Select Picture");
                    activity.startActivityForResult(chooser, 1003);
                }
            });
        }

        View removeMediaButton = rootView.findViewById(R.id.close_media_button);

        // Edit mode hides the remove button, so the attached media cannot be changed while
        // editing.
        if(editMode) removeMediaButton.setVisibility(View.GONE);
        else {
            removeMediaButton.setVisibility(View.VISIBLE);
            // The view is removed first and the selection data is cleared after it, leaving the
            // layout back in text mode.
            removeMediaButton.setOnClickListener(v -> {
                removeMedia();
                clearSelections();
            });
        }

        // topic start
        topicSpinner = rootView.findViewById(R.id.topic_spinner);
        // The spinner is shown when topics exist and the feature is on. The exception is a
        // non-curator editing a post that has no topic: the spinner is then hidden and topics are
        // disabled.
        topics = ImageLoader.getSocialTopics(activity);
        if(topics!=null && ImageLoader.isSocialTopicEnabled(activity)) {
            if(!curatorMode && editedPost!=null && editedPost.topic==null){
                topicEnabled=false;
                topicSpinner.setVisibility(View.GONE);
            }
            else{
                if (ThemeManager.isDarkTheme()) {
                    topicSpinner.setBackgroundResource(R.drawable.bg_white_rounded_outline);
                } else {
                    topicSpinner.setBackgroundResource(R.drawable.bg_dark_rounded_outline);
                }

                // Row 0 is the hint, so topic i sits at spinner row i+1. That offset is why the
                // preselection below uses i+1.
                ArrayList<String> topicNames = new ArrayList<>();
                topicNames.add(activity.getString(R.string.social_choose_topic_hint));
                for (SocialTopic info : topics) {
                    topicNames.add(info.name);
                }
                setupSpinner(topicSpinner, topicNames);
                if (editedPost!=null && editedPost.topic != null) {
                    for (int i=0; i<topics.size(); i++) {
                        SocialTopic info = topics.get(i);
                        if (info.equals(editedPost.topic)) {
                            topicSpinner.setSelection(i+1);
                            break;
                        }
                    }
                }
            }
        } else {
            topicEnabled = false;
            topicSpinner.setVisibility(View.GONE);
        }
        // topic end

        // curation start
        View curatorControlsContainer = rootView.findViewById(R.id.curator_controls_container);
        if (!curatorMode) {
            curatorControlsContainer.setVisibility(View.GONE);
        } else {
            curatorControlsContainer.setVisibility(View.VISIBLE);
            pushSwitch = curatorControlsContainer.findViewById(R.id.push_switch);
            pinSwitch = curatorControlsContainer.findViewById(R.id.pin_switch);
            pinCriterionSpinner = curatorControlsContainer.findViewById(R.id.pin_criterion_spinner);
            pinOrderSpinner = curatorControlsContainer.findViewById(R.id.pin_order_spinner);
            scheduleTimeText = curatorControlsContainer.findViewById(R.id.time_picker_text);

            // These exact strings are compared in addCuratorFields. Renaming them changes what
            // pinCriterion is sent.
            ArrayList<String> criterions = new ArrayList<>();
            criterions.add("All");
            criterions.add("Android");
            criterions.add("iOS");
            setupSpinner(pinCriterionSpinner, criterions);

            // The rows read "1" to "5", and addCuratorFields turns the selected one into an
            // Integer.
            ArrayList<String> orders = new ArrayList<>();
            for (int i=1;i<=5;i++)
                orders.add(String.valueOf(i));
            setupSpinner(pinOrderSpinner, orders);

            scheduleTimeText.setOnClickListener(this::pickScheduleTime);

            // Editing starts with push off and shows the post's updatedAt as the schedule. A new
            // post starts with push on and no schedule.
            if (editMode) {
                pushSwitch.setChecked(false);
                scheduledTime=editedPost.updatedAt;
                CharSequence format = DateUtils.getRelativeDateTimeString(activity, scheduledTime, 1000, 1000, DateUtils.FORMAT_SHOW_TIME);
                scheduleTimeText.setText(format);
            } else {
                pushSwitch.setChecked(true);
            }
        }
        // curation end

        // for audience setting start
        if (!audienceKeys.isEmpty()) {
            try {
                JSONArray plans = activity.channelPlans.getJSONArray(channelId);
                for (int i=0; i<plans.length(); i++) {
                    JSONObject obj = plans.optJSONObject(i);
                    String key = obj.optString("key");
                    if (audienceKeys.contains(key)) {
                        selectedPlanKeys.put(i, plans.optString(i));
                    }
                }
            } catch (Exception e) { }
        }
        audienceTypeText.setText(this.getActivity().getResources().getString(R.string.audience_sponsor_only));
        // The audience row appears only for a sponsor-only channel post whose channel has plans.
        // INVISIBLE keeps the row's space in the layout.
        if(TextUtils.isEmpty(channelId) || !sponsorOnly){
            audienceSetting.setVisibility(View.INVISIBLE);
        }
        else {
            try{
                MainPage activity = (MainPage)getActivity();
                if(!activity.channelPlans.has(channelId)){
                    audienceSetting.setVisibility(View.INVISIBLE);
                }
                else{
                    audienceSetting.setVisibility(View.VISIBLE);
                    JSONArray tmpJSONArray = activity.channelPlans.getJSONArray(channelId);
                    audienceSetting.setOnClickListener(new AudienceClickListener(
                            this,
                            tmpJSONArray
                    ));
                    // Runs immediately, so planKeys matches the preselected plans before any post
                    // is sent.
                    updatePlanKeys();
                }
            }
            catch (Exception e){
            }
        }
        // for audience setting end

        if (selectedSong != null) {
            showSongContent(inflater);

        } else if (selectedPlaylist != null) {
            showPlaylistContent(inflater);

        } else if (selectedEpisode != null) {
            showEpisodeContent(inflater);

        } else if (imagePaths != null && imagePaths.size() > 0) {
            showImageContent(imagePaths);
        }

        rootView.setBackgroundColor(ThemeManager.getBackgroundColor(activity));
        TextView userName = rootView.findViewById(R.id.user_name);
        TextView songBtnText = rootView.findViewById(R.id.select_song_text);
        TextView playlistBtnText = rootView.findViewById(R.id.select_playlist_text);
        TextView episodeBtnText = rootView.findViewById(R.id.select_episode_text);
        TextView imageBtnText = rootView.findViewById(R.id.select_image_text);

        userName.setTextColor(ThemeManager.getHeaderTextColor(activity));
        playlistBtnText.setTextColor(ThemeManager.getHeaderTextColor(activity));
        songBtnText.setTextColor(ThemeManager.getHeaderTextColor(activity));
        episodeBtnText.setTextColor(ThemeManager.getHeaderTextColor(activity));
        imageBtnText.setTextColor(ThemeManager.getHeaderTextColor(activity));
        editText.setTextColor(ThemeManager.getTextColor(activity));

        return rootView;
    }

    /**
     * Posts color event 27 on teardown and hides the keyboard while activity is still available.
     */
    @Override
    public void onDestroy() {
        activity.hideKeyboard();
        AppUtils.postColorEvent(27, EventBus.getDefault());
        super.onDestroy();
    }

    /**
     * Sticky, so a list posted before this fragment registered is still delivered on registration.
     * Removing it right away means it is handled once. The event's list replaces imagePaths and is
     * then shown, which compresses it outside edit mode.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ItemList itemList) {
        EventBus.getDefault().removeStickyEvent(ItemList.class);
        ArrayList<String> imagePathList = itemList.items;
        for (int i=0; i<imagePathList.size(); i++) {
            String imagePath = imagePathList.get(i);
        }
        this.imagePaths = imagePathList;
        showImageContent(imagePathList);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            activity.hideKeyboard();
        } else {
            AppUtils.postColorEvent(28, EventBus.getDefault());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Color event 28 is posted on resume only when the fragment is actually shown, matching
        // onHiddenChanged.
        if (isVisible()) {
            AppUtils.postColorEvent(28, EventBus.getDefault());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits event delivery to the time the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * The song's time string is parsed as whole seconds. A non-numeric value is printed and leaves
     * the duration view unset. A missing thumbnail URL falls back to the bundled logo.
     */
    public final void showSongContent(LayoutInflater inflater) {
        setMediaMode(true);
        mediaView = inflater.inflate(R.layout.social_feed_content_song, mediaContainer, false);
        mediaContainer.addView(mediaView, 0);
        TextView songTitle = mediaView.findViewById(R.id.song_title);
        songTitle.setText(selectedSong.name);

        ImageView songThumbnail = mediaView.findViewById(R.id.song_thumbnail);
        if (!selectedSong.thumbnail.isEmpty()) {
            ImageLoader.loadCroppedImage(activity, selectedSong.thumbnail, songThumbnail, 0, activity.getResources().getColor(R.color.transparent), 0, -1);
        } else {
            ImageLoader.loadRoundedResourceImage(activity, R.drawable.mb_logo_thumbnail_black, songThumbnail, 0, activity.getResources().getColor(R.color.transparent), 0, -1);
        }

        try {
            int duration = Integer.parseInt(selectedSong.time);
            TextView durationView = mediaView.findViewById(R.id.duration);
            durationView.setText(formatDuration(duration));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        focusEditText();
    }

    public final void showPlaylistContent(LayoutInflater inflater) {
        setMediaMode(true);
        mediaView = inflater.inflate(R.layout.social_feed_content_playlist, mediaContainer, false);
        mediaContainer.addView(mediaView, 0);
        TextView playlistTitle = mediaView.findViewById(R.id.playlist_title);
        playlistTitle.setText(selectedPlaylist.name);

        String songResString = activity.getResources().getString(R.string.songs);
        TextView playlistSongCount = mediaView.findViewById(R.id.playlist_song_count);
        playlistSongCount.setText(String.format("%s %s", selectedPlaylist.itemCount, songResString.toUpperCase()));

        String likeString = selectedPlaylist.subsCount;
        int likes = 0;
        String likeCountString = activity.getResources().getString(R.string.playlist_likes);
        try {
            likes = Integer.parseInt(likeString);
            if (likes == 1) {
                likeCountString = activity.getResources().getString(R.string.playlist_like);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Counts are abbreviated to one decimal. 999 stays "999", 1500 becomes "1.5K" and
        // 2,345,678 becomes "2.3M". A non-numeric count leaves likes at 0 and shows "0" with the
        // plural label.
        if (likes < 1000) {
            likeString = String.valueOf(likes);
        } else if (likes < 1000000) {
            likeString = String.format(Locale.US, "%.1fK", (float) likes / 1000.0f);
        } else if (likes < 1000000000) {
            likeString = String.format(Locale.US, "%.1fM", (float) likes / 1000000.0f);
        } else {
            likeString = String.format(Locale.US, "%.1fB", (float) likes / 1000000000.0f);
        }
        TextView playlistLikeCount = mediaView.findViewById(R.id.playlist_like_count);
        playlistLikeCount.setText(String.format("%s %s", likeString, likeCountString.toUpperCase()));

        ImageView playlistThumbnail = mediaView.findViewById(R.id.playlist_thumbnail);
        if (!selectedPlaylist.cover.isEmpty()) {
            ImageLoader.loadCroppedImage(activity, selectedPlaylist.cover, playlistThumbnail, 0, activity.getResources().getColor(R.color.transparent), 0, -1);
        } else {
            ImageLoader.loadRoundedResourceImage(activity, R.drawable.mb_logo_thumbnail_black, playlistThumbnail, 0, activity.getResources().getColor(R.color.transparent), 0, -1);
        }

        String ownerThumbnail = selectedPlaylist.ownerThumbnail;
        ImageView ownerThumbnailImageView = mediaView.findViewById(R.id.playlist_owner_thumbnail);
        if (!ownerThumbnail.isEmpty()) {
            int color = activity.getResources().getColor(R.color.transparent);
            AppConstants.ImageType circleType = AppConstants.ImageType.IMAGE_TYPE_CIRCLE;
            ImageLoader.loadCroppedImage(activity, ownerThumbnail, ownerThumbnailImageView, 20, color, 0, 14);
        } else {
            int color = activity.getResources().getColor(R.color.transparent);
            AppConstants.ImageType circleType = AppConstants.ImageType.IMAGE_TYPE_CIRCLE;
            ImageLoader.loadRoundedResourceImage(activity, R.drawable.ic_user_profile_circle, ownerThumbnailImageView, 20, color, 0, 14);
        }

        focusEditText();
    }

    public final void showEpisodeContent(LayoutInflater inflater) {
        setMediaMode(true);
        mediaView = inflater.inflate(R.layout.social_feed_content_episode, mediaContainer, false);
        mediaContainer.addView(mediaView, 0);
        if (ThemeManager.isDarkTheme()) {
            View root = mediaView.findViewById(R.id.root_view);
            AppUtils.setMainPageViewBackground(activity, R.color.button_gray, root);
        }
        TextView title = mediaView.findViewById(R.id.episode_title);
        title.setText(selectedEpisode.optString("title"));
        title.setTextColor(ThemeManager.getHeaderTextColor(activity));

        ImageView thumbnail = mediaView.findViewById(R.id.episode_thumbnail);
        String thumbnailUrl = selectedEpisode.optString("image_url");
        if (!thumbnailUrl.isEmpty()) {
            ImageLoader.loadCroppedImage(activity, thumbnailUrl, thumbnail, 4, activity.getResources().getColor(R.color.transparent), 0, -1);
        } else {
            ImageLoader.loadRoundedResourceImage(activity, R.drawable.mb_logo_thumbnail_black, thumbnail, 4, activity.getResources().getColor(R.color.transparent), 0, -1);
        }

        TextView duration = mediaView.findViewById(R.id.episode_duration);
        // Falls back to duration divided by 1000 when durationInSeconds is missing or 0. A
        // duration of 3,725,000 gives 3725 s, shown as "01:02:05". A value of 185 gives "03:05". A
        // total of 0 hides the view.
        int totalSeconds = selectedEpisode.optInt("durationInSeconds");
        if (totalSeconds == 0) {
            totalSeconds = selectedEpisode.optInt("duration") / 1000;
        }
        if (totalSeconds > 0) {
            int seconds = totalSeconds % 60;
            totalSeconds /= 60;
            int minutes = totalSeconds % 60;
            int hours = totalSeconds / 60;
            String durString;
            if (hours != 0) {
                durString = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
            } else {
                durString = String.format(Locale.US, "%02d:%02d", minutes, seconds);
            }
            duration.setText(String.format(activity.getResources().getString(R.string.social_feed_content_episode_duration), durString));
            duration.setTextColor(ThemeManager.getHeaderTextColor(activity));
            duration.setVisibility(View.VISIBLE);
        } else {
            duration.setVisibility(View.GONE);
        }

        focusEditText();
    }

    /**
     * An empty list does nothing. In edit mode the images come from imageInfos, as filled by
     * forEditing, and the list passed in is not read further. Otherwise the paths are handed to
     * the compression task, which shows them once done.
     */
    public final void showImageContent(ArrayList<String> images) {
        if (images.size() > 0) {
            if (editMode) {
                setMediaMode(true);
                mediaView = activity.getLayoutInflater().inflate(R.layout.social_feed_content_image, mediaContainer, false);
                mediaContainer.addView(mediaView, 0);
                ImageView uploadedImage = mediaView.findViewById(R.id.iv_uploaded_image);
                RecyclerView imageRV = mediaView.findViewById(R.id.image_rv);
                // A single image gets its own view, with the width-to-height ratio clamped to
                // 0.66–1.5 and written as W:100. A ratio of 2.0 becomes "150:100", and 0.4 becomes
                // "66:100". Two or more images use the preview grid instead.
                if (imageInfos.size() == 1) {
                    DownloadInfo info = imageInfos.get(0);
                    double ratio = info.speed;
                    if (ratio > 1.5) {
                        ratio = 1.5;
                    } else if (ratio < 0.66) {
                        ratio = 0.66;
                    }
                    int width = (int) (ratio * 100);
                    int height = 100;
                    String ratioStr = String.valueOf(width) + ":" + String.valueOf(height);
                    ConstraintSet set = new ConstraintSet();
                    ConstraintLayout rootView = mediaView.findViewById(R.id.root_view);
                    set.clone(rootView);
                    set.getConstraint(R.id.iv_uploaded_image).layout.dimensionRatio = ratioStr;
                    set.applyTo(rootView);
                    rootView.setConstraintSet(null);
                    rootView.requestLayout();

                    RequestOptions requestOptions = new RequestOptions()
                            .centerCrop()
                            .placeholder(R.color.transparent)
                            .error(R.drawable.mb_logo_thumbnail_black);
                    // The new ObjectKey on every load gives Glide a unique cache key, so a fresh
                    // image is fetched instead of a cached one.
                    if (!info.title.isEmpty()) {
                        Glide.with(activity)
                                .load(info.title)
                                .apply(requestOptions)
                                .signature(new ObjectKey(System.currentTimeMillis()))
                                .into(uploadedImage);
                    } else {
                        Glide.with(activity)
                                .load(info.artist)
                                .apply(requestOptions)
                                .signature(new ObjectKey(System.currentTimeMillis()))
                                .into(uploadedImage);
                    }
                    uploadedImage.setVisibility(View.VISIBLE);
                    imageRV.setVisibility(View.GONE);
                } else {
                    RecyclerView.LayoutManager layoutManager = MixerBoxUtils.createImageLayoutManager(previewImages);
                    imageRV.setLayoutManager(layoutManager);
                    ImagePreviewAdapter previewAdapter = new ImagePreviewAdapter(activity, imageInfos, previewImages);
                    previewAdapter.imageCount=imageInfos.size();
                    imageRV.setAdapter(previewAdapter);
                    imageRV.addItemDecoration(new MixerBoxUtils.ImageItemDecoration());

                    imageRV.setVisibility(View.VISIBLE);
                    uploadedImage.setVisibility(View.GONE);
                }
                focusEditText();
            } else {
                new ImageCompressTask().execute(images);
            }
        }
    }

    /**
     * The 300 ms delay lets the newly added media view lay out before the edit text asks for
     * focus. The keyboard opens only if focus is granted. mediaView must be non-null here.
     */
    public final void focusEditText() {
        mediaView.postDelayed(() -> {
            if (editText.requestFocus()) {
                activity.showKeyboard();
            }
        }, 300);
    }

    /**
     * Shows the schedule relative to now, with second resolution and the time of day included.
     */
    public final void updateScheduleText() {
        CharSequence format = DateUtils.getRelativeDateTimeString(activity, scheduledTime, DateUtils.SECOND_IN_MILLIS, DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_SHOW_TIME);
        scheduleTimeText.setText(format);
    }

    /**
     * Index 0 starts a new upload run: it empties attachmentIds, shows the overlay and stores the
     * posted flag. index must be a valid position in imageFileNames. A name containing "png" is
     * sent as image/png, and anything else as image/jpeg.
     */
    public final void uploadImage(int index) {
        if (index == 0) {
            attachmentIds.clear();
            progressBar.setVisibility(View.VISIBLE);
            Preferences.putBoolean(activity, "haspostsocialfeed", true);
        }

        String attachmentUrl = ApiClient.getApiUrl(activity, "social-feed/attachment/image");
        String fileName = imageFileNames.get(index);

        MediaType tempType;
        if (fileName.contains("png")) {
            tempType = MediaType.parse("image/png");
        } else {
            tempType = MediaType.parse("image/jpeg");
        }
        RequestBody postBody = RequestBody.create(tempType, new File(activity.getFilesDir(), fileName));
        ApiClient.postRequestBody(attachmentUrl, postBody, new AttachmentUploadHandler(this, activity, index));
    }


    /**
     * Takes seconds. 3725 gives "1:02:05" and 185 gives "3:05". Minutes are not zero-padded when
     * there are no hours.
     */
    public final String formatDuration(int duration) {
        int hour = duration / 3600;
        int min = duration % 3600 / 60;
        int sec = duration % 60;

        String result = "";
        if (hour != 0) {
            result = String.format(Locale.US, "%d:%02d:%02d", hour, min, sec);
        } else {
            result = String.format(Locale.US, "%d:%02d", min, sec);
        }
        return result;
    }

    /**
     * Rewrites the fragment's image lists on a background thread, then shows the result from
     * onPostExecute. It returns true when every file is written within the size limit, and false
     * on an oversized file or any exception.
     */
    public class ImageCompressTask extends AsyncTask<ArrayList<String>, Object, Object> {


        @Override
        public Object doInBackground(ArrayList<String>[] paths) {
            try {
                imageFileNames.clear();
                imageInfos.clear();
                previewImages.clear();
                imageTooLarge = false;

                ArrayList<String> filePaths = paths[0];
                BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
                bmpOptions.inPreferredConfig = Bitmap.Config.RGB_565;

                // The limit is 5 MB unless the preferences cache holds a Float under the limit
                // key. A value of any other type is ignored.
                float maxSizeMb = 5f; //default max photo limit size
                if (activity != null) {
                    Preferences preferences = Preferences.getInstance(activity);
                    if (preferences.cache.containsKey("socialpostpostimagefilesizemblimit")) {
                        Object sizeLimit = preferences.cache.get("socialpostpostimagefilesizemblimit");
                        if (sizeLimit instanceof Float) {
                            maxSizeMb = (float) sizeLimit;
                        }
                    }
                }


                // Simple algorithm to compress photos.
                // Restricted image size at 2048.
                for (int i = 0; i < filePaths.size(); i++) {
                    String tempPath = filePaths.get(i);
                    int imageWidth = 0;
                    int imageHeight = 0;
                    Bitmap tempBitMap = BitmapFactory.decodeFile(tempPath, bmpOptions);
                    imageWidth = tempBitMap.getWidth();
                    imageHeight = tempBitMap.getHeight();
                    int maxLength = 2048;
                    int maxSrc = Math.max(imageWidth, imageHeight);
                    if (maxSrc > maxLength) {
                        imageWidth = imageWidth * maxLength / maxSrc;
                        imageHeight = imageHeight * maxLength / maxSrc;
                    }

                    FutureTarget futureTarget = (FutureTarget) Glide.with(activity)
                            .asBitmap()
                            .load(new File(tempPath))
                            .apply(new RequestOptions()
                                    .override(imageWidth, imageHeight))
                            .submit();
                    Bitmap tempImage = (Bitmap) futureTarget.get();

                    // Files are named by position, tmp1, tmp2 and so on, so each run overwrites
                    // the previous run's files. A path without "jpg", such as one ending in .jpeg,
                    // is written as PNG.
                    String fileName = "";
                    if (tempPath.contains("jpg")) {
                        fileName = "tmp" + (i + 1) + ".jpg";
                    } else {
                        fileName = "tmp" + (i + 1) + ".png";
                    }
                    File tempFile = new File(activity.getFilesDir(), fileName);
                    FileOutputStream outStream = new FileOutputStream(tempFile);
                    try {
                        // Quality 75 affects only JPEG output. PNG is lossless and ignores the
                        // quality value.
                        tempImage.compress(fileName.contains("jpg") ?
                                        Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG,
                                75, // 0~100
                                outStream);
                    } finally {
                        outStream.close();
                        Glide.with(activity).clear(futureTarget);
                    }

                    // The size is measured after compression. 6,291,456 bytes is 6.0 MB, which is
                    // over a 5 MB limit. The first oversized file stops the loop, and
                    // onPostExecute then clears every list.
                    long length = tempFile.length();
                    float fileSize = (float) (length / 1024.0 / 1024.0);
                    String path = tempFile.getAbsolutePath();
                    if (fileSize > maxSizeMb) {
                        imageTooLarge = true;
                        return false;
                    }
                    imageFileNames.add(fileName);

                    // Each DownloadInfo stores the scaled width in retryCount, the scaled height
                    // in errorCode, the ratio in speed and the written file in outputFile. A
                    // 2048x1536 image gives a ratio of about 1.33.
                    double widthRatio = (double) imageWidth / (double) imageHeight;
                    DownloadInfo info = new DownloadInfo(i);
                    info.retryCount = imageWidth;
                    info.errorCode = imageHeight;
                    info.speed = widthRatio;
                    info.outputFile = tempFile;
                    imageInfos.add(info);
                }
                for (int i = 0; i < Math.min(imageInfos.size(), 4); i++) {
                    previewImages.add(imageInfos.get(i));
                }
                return true;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public void onPostExecute(Object o) {
            boolean resultFlag = (boolean) o;

            // On failure all four lists are emptied, so submitNewPost will not try to upload
            // anything from the failed run.
            if (resultFlag == false) {
                imagePaths.clear();
                imageFileNames.clear();
                imageInfos.clear();
                previewImages.clear();

                if (imageTooLarge) {
                    DialogUtils.showConfirmDialog(activity, null,
                            activity.getResources().getString(R.string.post_image_over_size_limit),
                            activity.getResources().getString(R.string.dialog_ok), null, null, null).show();
                }
            } else {
                // Previews are built only when the activity exists and at least one compressed
                // file was written.
                if (activity != null && imageFileNames.size() > 0)
                    activity.runOnUiThread(this::showUploadedImages);

            }

        }

        /**
         * Uses the same layout and ratio rules as the edit branch of showImageContent, but loads
         * the local compressed files instead of URLs.
         */
        public void showUploadedImages() {
            for (int i=0; i<imageFileNames.size(); i++) {
                String path = imageFileNames.get(i);
            }
            setMediaMode(true);
            mediaView = activity.getLayoutInflater().inflate(R.layout.social_feed_content_image, mediaContainer, false);
            mediaContainer.addView(mediaView, 0);
            ImageView uploadedImage = mediaView.findViewById(R.id.iv_uploaded_image);
            RecyclerView imageRV=mediaView.findViewById(R.id.image_rv);
            if (imageInfos.size() == 1) {
                DownloadInfo info = imageInfos.get(0);
                double ratio = info.speed;
                if (ratio > 1.5) {
                    ratio = 1.5;
                } else if (ratio < 0.66) {
                    ratio = 0.66;
                }
                int width = (int) (ratio * 100);
                int height = 100;
                String ratioStr = String.valueOf(width) + ":" + String.valueOf(height);
                ConstraintSet set = new ConstraintSet();
                ConstraintLayout rootView = mediaView.findViewById(R.id.root_view);
                set.clone(rootView);
                set.setDimensionRatio(R.id.iv_uploaded_image, ratioStr);
                set.applyTo(rootView);
                rootView.setConstraintSet(null);
                rootView.requestLayout();

                RequestOptions requestOptions = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.color.transparent)
                        .error(R.drawable.mb_logo_thumbnail_black);
                Glide.with(activity)
                        .load(info.outputFile)
                        .apply(requestOptions)
                        .signature(new ObjectKey(System.currentTimeMillis()))
                        .into(uploadedImage);
                uploadedImage.setVisibility(View.VISIBLE);
                imageRV.setVisibility(View.GONE);
            } else {
                RecyclerView.LayoutManager layoutManager = MixerBoxUtils.createImageLayoutManager(previewImages);
                imageRV.setLayoutManager(layoutManager);
                ImagePreviewAdapter previewAdapter = new ImagePreviewAdapter(activity, imageInfos, previewImages);
                previewAdapter.imageCount= imageInfos.size();
                imageRV.setAdapter(previewAdapter);
                imageRV.addItemDecoration(new MixerBoxUtils.ImageItemDecoration());

                imageRV.setVisibility(View.VISIBLE);
                uploadedImage.setVisibility(View.GONE);
            }

            focusEditText();
        }


    }

    /**
     * Media mode hides the misc container, shows the media container, and unhooks the edit text's
     * bottom so it wraps its content. Text mode hooks the edit text's bottom to the misc
     * container's top, and height 0 then means match-constraint, so the text stretches to fill the
     * space above.
     */
    public final void setMediaMode(boolean bMediaMode) {
        miscContainer.setVisibility(bMediaMode ? View.GONE : View.VISIBLE);
        mediaContainer.setVisibility(bMediaMode ? View.VISIBLE : View.GONE);

        ConstraintSet set = new ConstraintSet();
        set.clone(scrollContainer);
        if (bMediaMode) {
            if (set.getConstraint(R.id.edit_text) != null) {
                // Setting all four bottom values to -1 clears the whole bottom anchor and its
                // margins, not just one of them.
                set.getConstraint(R.id.edit_text).layout.bottomToTop = -1; //set null
                set.getConstraint(R.id.edit_text).layout.bottomToBottom = -1;
                set.getConstraint(R.id.edit_text).layout.bottomMargin = -1;
                set.getConstraint(R.id.edit_text).layout.goneBottomMargin = -1;
            }
        } else {
            // edit text bottom to misc container top
            set.connect(R.id.edit_text, 4, R.id.misc_container, 3);
        }
        set.applyTo(scrollContainer);

        ViewGroup.LayoutParams editTextParams = editText.getLayoutParams();
        editTextParams.height = bMediaMode ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        editText.setLayoutParams(editTextParams);
    }

    /**
     * Safe to call with no media shown, since the view removal is skipped when mediaView is null.
     */
    public final void removeMedia() {
        if (mediaView != null) {
            mediaContainer.removeView(mediaView);
        }
        setMediaMode(false);
    }

    /**
     * attachmentIds, planKeys and the topic are left untouched, so only the attached media is
     * reset.
     */
    public final void clearSelections() {
        selectedSong = null;
        selectedPlaylist = null;
        selectedEpisode = null;
        imagePaths.clear();
        imageFileNames.clear();
        imageInfos.clear();
        previewImages.clear();
    }

    // for audience setting start
    public final void updatePlanKeys() {
        // Rebuilds planKeys from scratch. The entry stored under position 0 is skipped, and
        // entries that fail to parse are dropped. With {0: planA, 2: planC}, only planC's key ends
        // up in planKeys.
        List<String> list = new LinkedList<>();
        planKeys = new JSONArray();
        for (Integer index: selectedPlanKeys.keySet()) {
            String planinfo = selectedPlanKeys.get(index); // planinfo -> string
            if (index == 0) {
                continue;
            }
            try {
                JSONObject planinfoJSON = new JSONObject(planinfo);
                String key = planinfoJSON.optString("key");
                list.add(key);
            } catch (Exception e) {
            }
        }
        for (String key: list) {
            planKeys.put(key);
        }
    }

    /**
     * Replaces the spinner's adapter and listener. Each selection recolors the shown row to the
     * header text color on a transparent background.
     */
    public final void setupSpinner(Spinner spinner, ArrayList<String> list) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.addAll(list);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) view).setTextColor(ThemeManager.getHeaderTextColor(activity));
                AppUtils.setMainPageViewBackground(activity, R.color.transparent, view);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Does nothing unless the edited post has a post id. The body holds only the curator fields,
     * so the curator controls must exist, which requires curatorMode. On success it hides the
     * overlay, pops the back stack and resets the tab layout. On failure it hides the overlay and
     * shows a retry toast.
     */
    public final void curatePost(){
        if(editedPost!=null && !TextUtils.isEmpty(editedPost.getPostId())) {
            String postId=editedPost.getPostId();
            String url = ApiClient.getApiUrl(activity,"socialFeed") + "&action=curatePost" + "&postId=" + postId;
            JSONObject requestJSON = addCuratorFields(null);
            NetworkResponseCallback handler = new NetworkResponseCallback(activity, true, false) {
                @Override
                public void handleFailure(String responseBody, Response request2, Throwable error) {
                    super.handleFailure(responseBody, request2, error);
                    postToHandler(()->{
                        if(SocialFeedNewPostFragment.this.isAdded())
                            SocialFeedNewPostFragment.this.progressBar.setVisibility(View.GONE);

                        ViewUtils.showToast(activity,activity.getString(R.string.try_again_later),Toast.LENGTH_LONG);

                    });
                }

                @Override
                public void handleSuccess(String responseBody, Response request2, Request response) {
                    super.handleSuccess(responseBody, request2, response);
                    postToHandler(()->{   hideProgress(SocialFeedNewPostFragment.this);
                        activity.getSupportFragmentManager().popBackStack();
                        activity.scrollTabHelper.resetLayout();
                    });

                }
            };
            ApiClient.postJson(url, requestJSON, handler);
        }
    }

    /**
     * Sends an edit only when the text or the topic changed. With no change, a curator still gets
     * curatePost, and anyone else returns without any request.
     */
    public final void editPost(){
        if (MixerBoxUtils.isLoginRequired(activity)) {
            MixerBoxUtils.showLoginRequired(activity);
            return;
        }
        String newContent=editText.getText().toString().trim();
        boolean contentChanged=!newContent.equals(editedPost.message);
        SocialTopic curTopic=editedPost.topic;
        // A post that had no topic never gets one here, because newTopic is only read from the
        // spinner when a topic already existed.
        SocialTopic newTopic=curTopic==null?null:getSelectedTopic();
        // A change counts only when a new topic is chosen and differs. From A to B is a change,
        // while A with the hint row selected, which gives null, is not.
        boolean topicChanged= !(curTopic==newTopic ||(curTopic!=null && curTopic.equals(newTopic)))
                && newTopic!=null;

        if(!contentChanged && !topicChanged) {
            if(curatorMode){
                curatePost();
            }
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        String postId=editedPost.getPostId();
        String url= ApiClient.getApiUrl(activity, "socialFeed") + "&action=editPost&displayable=1&postId=" + postId;

        JSONObject requestBody=new JSONObject();
        try {
            JSONObject dataObject=new JSONObject();
            dataObject.put("message", newContent);
            requestBody.put("data",dataObject);
            if(newTopic!=null) requestBody.put("topicId",newTopic.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkResponseCallback handler = new NetworkResponseCallback(activity, true, false) {
            @Override
            public void handleFailure(String responseBody, Response request2, Throwable error) {
                super.handleFailure(responseBody, request2, error);
                postToHandler(()->{
                    if(SocialFeedNewPostFragment.this.isAdded())
                        SocialFeedNewPostFragment.this.progressBar.setVisibility(View.GONE);
                    ViewUtils.showToast(activity,activity.getString(R.string.try_again_later),Toast.LENGTH_LONG);
                });
            }

            @Override
            public void handleSuccess(String responseBody, Response request2, Request response) {
                super.handleSuccess(responseBody, request2, response);
                // For curators, the curation request follows the edit. It hides the overlay and
                // closes the screen, so the overlay stays visible until it finishes.
                if(curatorMode) {
                    curatePost();
                    return;
                }

                postToHandler(()->{
                    updateEditedPost(newContent);
                    SocialFeedNewPostFragment.hideProgress(SocialFeedNewPostFragment.this);
                });
            }

            // Only the message is copied into the edited item. The item is then posted as BusEvent
            // 2, so other screens can pick up the new text.
            public void updateEditedPost(String newContent){
                SocialFeedItem toEdit=editedPost;
                if (toEdit!=null) {
                    toEdit.message=newContent;

                    BusEvent busEvent=new BusEvent(2);
                    busEvent.data=toEdit;
                    EventBus.getDefault().post(busEvent);
                }
            }
        };
        ApiClient.postJson(url, requestBody, handler);
    }

    /**
     * Reads the pin switch, push switch, spinners and topic, so it needs the curator controls
     * created in onCreateView. Pin order and criterion are added only when pinning. With a null
     * argument, a fresh object is built and returned.
     */
    public final JSONObject addCuratorFields(JSONObject requestJSON){
        if(requestJSON==null) requestJSON = new JSONObject();
        try {
            requestJSON.put("pinPost",pinSwitch.isChecked());
            if(pinSwitch.isChecked()){
                String pinOrder= (String) pinOrderSpinner.getSelectedItem();
                requestJSON.put("pinOrder", Integer.valueOf(pinOrder));
                String pinCriterion = (String) pinCriterionSpinner.getSelectedItem();
                // "iOS" becomes deviceType 1 and "Android" becomes deviceType 2, each wrapped in a
                // one-element array. "All" sends JSON null.
                if (pinCriterion.equals("iOS") || pinCriterion.equals("Android")){
                    JSONObject obj = new JSONObject();
                    obj.put("deviceType", pinCriterion.equals("iOS") ? 1 : 2);
                    JSONArray criterion = new JSONArray().put(obj);
                    requestJSON.put("pinCriterion", criterion);
                } else {
                    requestJSON.put("pinCriterion", JSONObject.NULL);
                }
            }
            requestJSON.put("push",pushSwitch.isChecked());
            // Converted to seconds: 90,500 ms is sent as 90. No schedule, meaning 0, sends no
            // updatedAt.
            if (scheduledTime > 0)
                requestJSON.put("updatedAt", scheduledTime / 1000);

            // When the hint row is selected, topicId is sent as JSON null rather than being left
            // out.
            if (topicEnabled)
                requestJSON.put("topicId", getSelectedTopic()==null? JSONObject.NULL:getSelectedTopic().id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestJSON;
    }
}
