/*
 * Builds the JSON data behind the recently-played carousels and refreshes carousels that are
 * already in a list. Playlist history is read from the preferences JSON array under the key
 * "lastplayednplaylist" and walked newest first. Each stored playlist string is turned into a
 * playlist item by trying alternative key names in a fixed order. Podcast history comes from a
 * MainPage's playerBinder and is cut to its first 25 episodes. Three builders wrap these lists as
 * a playlists-only, an episodes-only or a mixed carousel, and three other methods find the first
 * carousel in a list carrying the matching flag and replace only its data.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one shared instance plus a cached current song; all carousel building works on JSON
 * objects and arrays that are handed to the CarouselItem constructor.
 */
public class RecentlyPlayedCarousels {
    /**
     * Set lazily by getInstance; it is public, so any code can also replace or clear it directly.
     */
    public static RecentlyPlayedCarousels instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call, as
     * long as nothing resets the public field.
     */
    public static RecentlyPlayedCarousels getInstance() {
        if (instance == null) {
            instance = new RecentlyPlayedCarousels();
        }
        return instance;
    }

    /**
     * When non-null, getCurrentSong returns this instead of asking the player, so it must be
     * cleared again for the player's song to be used.
     */
    public SongItem currentSong = null;

    public String sourceTitle = null;
    public String sourceSubtitle = null;

    /**
     * Returns a playlists-only carousel, newest history entry first, or null when any step throws.
     * A missing history still yields a carousel whose items array is empty.
     */
    public CarouselItem getRecentPlaylistsCarousel(Context context) {
        try {
            // Each element is expected to be a JSON string holding one playlist object; the
            // strings are parsed one by one below.
            JSONArray lastPlayedPlaylistArray = Preferences.getJsonArray(context, "lastplayednplaylist");
            JSONObject lastPlayedPlaylistObject;

            // Receives the converted items in reverse storage order, so the entry stored last
            // becomes the first card.
            JSONArray lastPlayedPlaylistRevertArray = new JSONArray();

            // A missing history skips the loop and leaves the items array empty, instead of
            // failing the whole carousel.
            if (lastPlayedPlaylistArray != null) {
                // Walks from the last index down to 0. For a stored array [A, B, C], the items
                // come out as C, B, A.
                for (int i = lastPlayedPlaylistArray.length() - 1; i >= 0; i--) {
                    String playlistStr = lastPlayedPlaylistArray.getString(i);
                    // A string that is not valid JSON throws here, and the outer catch then drops
                    // the whole carousel rather than only this entry.
                    lastPlayedPlaylistObject = new JSONObject(playlistStr);

                    // The id is taken from "id", then "_id", then "ref". isNull is true only for
                    // an absent key or JSON null, so an "id" holding an empty string still wins.
                    // In that case ref stays empty even when "_id" is set.
                    String ref = "";
                    if (!lastPlayedPlaylistObject.isNull("id")) {
                        ref = lastPlayedPlaylistObject.optString("id");
                    } else if (!lastPlayedPlaylistObject.isNull("_id")) {
                        ref = lastPlayedPlaylistObject.optString("_id");
                    } else if (!lastPlayedPlaylistObject.isNull("ref")) {
                        ref = lastPlayedPlaylistObject.optString("ref");
                    }
                    // An empty id is only reported; the entry is still converted and added below
                    // with an empty ref.
                    if (TextUtils.isEmpty(ref)) {
                        String errStr;
                        try {
                            // Pretty-prints the entry with an indent of 4 for the report, and
                            // falls back to the compact form if that formatting throws.
                            errStr = "Playlist without id:\n" + lastPlayedPlaylistObject.toString(4);
                        } catch (JSONException e) {
                            errStr = "Playlist without id:\n" + lastPlayedPlaylistObject.toString();
                        }
                        // Reporting does not interrupt the loop; the exception is wrapped only to
                        // carry the message.
                        ErrorReporter.getInstance().report(new JSONException(errStr));
                    }
                    // The display title comes from "name" first and "title" second, and stays
                    // empty when neither is set.
                    String title = "";
                    if (!lastPlayedPlaylistObject.isNull("name")) {
                        title = lastPlayedPlaylistObject.optString("name");
                    } else if (!lastPlayedPlaylistObject.isNull("title")) {
                        title = lastPlayedPlaylistObject.optString("title");
                    }

                    // owner prefers "ownerName" and ownerId prefers "ownerId", but both fall back
                    // to the same "owner" key. An entry with only "owner": "x" gets "x" in both
                    // fields.
                    String owner = "";
                    if (!lastPlayedPlaylistObject.isNull("ownerName")) {
                        owner = lastPlayedPlaylistObject.optString("ownerName");
                    } else if (!lastPlayedPlaylistObject.isNull("owner")) {
                        owner = lastPlayedPlaylistObject.optString("owner");
                    }

                    String ownerId = "";
                    if (!lastPlayedPlaylistObject.isNull("ownerId")) {
                        ownerId = lastPlayedPlaylistObject.optString("ownerId");
                    } else if (!lastPlayedPlaylistObject.isNull("owner")) {
                        ownerId = lastPlayedPlaylistObject.optString("owner");
                    }


                    // The track count is kept as a string. A numeric "itemCount" of 12 becomes
                    // "12", and a missing count stays "0".
                    String size = "0";
                    if (!lastPlayedPlaylistObject.isNull("itemCount")) {
                        size = lastPlayedPlaylistObject.optString("itemCount", "0");
                    } else if (!lastPlayedPlaylistObject.isNull("size")) {
                        size = lastPlayedPlaylistObject.optString("size", "0");
                    }

                    String followers = "0";
                    if (!lastPlayedPlaylistObject.isNull("subsCount")) {
                        followers = lastPlayedPlaylistObject.optString("subsCount", "0");
                    } else if (!lastPlayedPlaylistObject.isNull("subsCnt")) {
                        followers = lastPlayedPlaylistObject.optString("subsCnt", "0");
                    }

                    String commentCountStr = "0";
                    if (!lastPlayedPlaylistObject.isNull("commentCount")) {
                        commentCountStr = lastPlayedPlaylistObject.optString("commentCount", "0");
                    }

                    String ownerDisplayName = "";
                    if (!lastPlayedPlaylistObject.isNull("displayName")) {
                        ownerDisplayName = lastPlayedPlaylistObject.optString("displayName");
                    }
                    String ownerThumbnail = "";
                    if (!lastPlayedPlaylistObject.isNull("ownerThumbnail")) {
                        ownerThumbnail = lastPlayedPlaylistObject.optString("ownerThumbnail");
                    }
                    // The artwork source is chosen from "cover", then "thumbnailHQ", then
                    // "thumbnail"; the winner is written under both thumbnail keys of the item.
                    String thumbnail = "";
                    if (!lastPlayedPlaylistObject.isNull("cover")) {
                        thumbnail = lastPlayedPlaylistObject.optString("cover");
                    } else if (!lastPlayedPlaylistObject.isNull("thumbnailHQ")) {
                        thumbnail = lastPlayedPlaylistObject.optString("thumbnailHQ");
                    } else if (!lastPlayedPlaylistObject.isNull("thumbnail")) {
                        thumbnail = lastPlayedPlaylistObject.optString("thumbnail");
                    }
                    // Stays 0 when the key is absent; optLong also gives 0 for a value that cannot
                    // be read as a number.
                    long lastUpdate = 0;
                    if (!lastPlayedPlaylistObject.isNull("lastUpdate")) {
                        lastUpdate = lastPlayedPlaylistObject.optLong("lastUpdate");
                    }

                    JSONArray leaderboard = lastPlayedPlaylistObject.optJSONArray("leaderboard");
                    // True only when "leaderboard" is a non-empty array. A missing key, an empty
                    // array or a non-array value all give false.
                    boolean isSubmitted = leaderboard != null && leaderboard.length() != 0;
                    JSONObject leaderboardRanking = lastPlayedPlaylistObject.optJSONObject("leaderboardRanking");
                    int leaderboardCategory = -1;
                    if (leaderboardRanking != null) {
                        leaderboardCategory = leaderboardRanking.optInt(MixerBoxUtils.RANKING_KEY, -1);
                    }
                    boolean isAlbum = lastPlayedPlaylistObject.optBoolean("isAlbum");
                    boolean isSeries = lastPlayedPlaylistObject.optBoolean("isSeries") || lastPlayedPlaylistObject.optBoolean("isTV");
                    boolean autoPlay = lastPlayedPlaylistObject.optBoolean("autoPlay");
                    boolean isContinuePlay = lastPlayedPlaylistObject.optBoolean("isContinuePlay");
                    // Unlike the other flags, a missing "isPub" counts as public.
                    boolean isPub = lastPlayedPlaylistObject.optBoolean("isPub", true);
                    boolean isOnPopularRanking = lastPlayedPlaylistObject.optBoolean("onPopularRanking");
                    boolean isOnNewestRanking = lastPlayedPlaylistObject.optBoolean("onNewestRanking");
                    boolean isOnMyBeat = lastPlayedPlaylistObject.optBoolean("isOnMyBeat");
                    AppConstants.PlaylistSource source = AppConstants.PlaylistSource.PLAYLIST_SOURCE_GENERAL;
                    // Entries without "source" get 1, and entries without "ranking" get -1.
                    int sourceInt = lastPlayedPlaylistObject.optInt("source", 1);
                    int ranking = lastPlayedPlaylistObject.optInt("ranking", -1);
                    {
                        // The normalised playlist item in the shape the carousel consumes, with
                        // type "playlist" and the fields gathered above.
                        JSONObject object = new JSONObject();
                        // A JSONException from any put stops filling at that key, but the partly
                        // filled object is still added to the items after the catch.
                        try {
                            object.put("type", "playlist");
                            object.put("ref", ref);
                            object.put("title",title);
                            object.put("subText", owner);
                            object.put("ownerThumbnail", ownerThumbnail);
                            object.put("ownerId", ownerId);
                            object.put("owner", owner);
                            object.put("size", size);
                            object.put("thumbnail", thumbnail);
                            object.put("thumbnailHQ", thumbnail);
                            object.put("source", sourceInt);
                            // The item always carries autoPlay true.
                            object.put("autoPlay", true);
                            object.put("isPub", isPub);
                            object.put("isOnPopularRanking", isOnPopularRanking);
                            object.put("isOnNewestRanking", isOnNewestRanking);
                            object.put("ranking", ranking);
                            object.put("isOnMyBeat", isOnMyBeat);
                            object.put("isSubmitted", isSubmitted);
                            object.put("commentCount", commentCountStr);
                            object.put("lastUpdate", lastUpdate);
                        } catch (JSONException e) {

                        }
                        // Runs after the inner try, so every item ends with an empty subText that
                        // replaces the owner written earlier. A failure here reaches the outer
                        // catch.
                        object.put("subText", "");
                        lastPlayedPlaylistRevertArray.put(object);
                    }
                }
            }
            // The carousel wrapper: a localized title, the items, a flag naming the carousel kind,
            // the type and an icon resource.
            JSONObject object = new JSONObject();
            object.put("title", context.getResources().getString(R.string.recently_played_playlists));

            object.put("items", lastPlayedPlaylistRevertArray);
            // updateRecentlyPlayedCarousels later finds this carousel in a list by this flag.
            object.put("continuePlay", true);

            object.put("type", "carousel");
            // Stores the drawable's integer resource id, not an image.
            object.put("titleIconDrawable", R.drawable.recently_play_icon);
            // Exceptions thrown while constructing the CarouselItem are also caught below and turn
            // into null.
            return new CarouselItem(context, object);
        } catch (Exception e) {
            // Any failure yields null, so callers must handle a missing carousel.
            return null;
        }
    }

    /**
     * Returns an episodes-only carousel built from the player's recent episodes, or null when the
     * context is not a MainPage or any step throws.
     */
    public CarouselItem getRecentPodcastsCarousel(Context context) {
        try {
            // Only a MainPage exposes the playerBinder that is read below.
            if (!(context instanceof MainPage)) {
                return null;
            }
            // The player returns the episodes already as JSON objects, so they go into the
            // carousel unconverted.
            JSONArray recentEpisodeArr = ((MainPage) context).playerBinder.getRecentEpisodes();
            // For 40 episodes, indices 0 to 24 are copied into a new array and 25 to 39 are
            // dropped. Lists of 25 or fewer are used as they are.
            if (recentEpisodeArr.length() > 25) {
                // Keep only the first 25 episodes
                JSONArray firstEpisodes = new JSONArray();
                for (int i = 0; i < 25; i++) {
                    firstEpisodes.put(recentEpisodeArr.get(i));
                }
                recentEpisodeArr = firstEpisodes;
            }
            JSONObject object = new JSONObject();
            object.put("title", context.getResources().getString(R.string.recently_played_podcasts));

            object.put("items", recentEpisodeArr);
            // updateRecentlyPlayedPodcastCarousels finds this carousel in a list by this flag.
            object.put("continuePlayEpisodes", true);

            object.put("type", "carousel");
            object.put("titleIconDrawable", R.drawable.recently_play_icon);
            return new CarouselItem(context, object);
        } catch (Exception e) {
            // A null episode array, a failed cast or a failing constructor all end here.
            return null;
        }
    }

    /**
     * Returns a mixed carousel of playlists and episodes that is headed by a playlist-history
     * entry, or null on failure. Unlike the playlists-only builder, an empty history gives null
     * even when episodes exist.
     */
    public CarouselItem getRecentMixedCarousel(Context context) {
        try {
            JSONArray lastPlayedPlaylistArray = Preferences.getJsonArray(context, "lastplayednplaylist");
            // A missing history throws on length() and reaches the catch, so both a missing and an
            // empty history return null.
            if (lastPlayedPlaylistArray.length() <= 0) {
                return null;
            }
            JSONObject lastPlayedPlaylistObject;
            JSONArray allItems = new JSONArray();
            // Holds the raw strings in reverse order; they are parsed later, only when each one is
            // placed.
            JSONArray lastPlayedPlaylistRevertArray = new JSONArray();
            {
                // The first item is always a playlist-type header whose ref is the fixed marker
                // "PLAYLISTHISTORYID" instead of a real id. It precedes every episode and
                // playlist.
                JSONObject object = new JSONObject();
                object.put("title", context.getResources().getString(R.string.recently_played_playlists));
                object.put("ref", "PLAYLISTHISTORYID");
                object.put("type", "playlist");
                allItems.put(object);
            }
            // After this loop, index 0 holds the entry stored last. The surplus and interleave
            // loops below index into this reversed array.
            for (int i = lastPlayedPlaylistArray.length() - 1; i >= 0; i--) {
                String playlistStr = lastPlayedPlaylistArray.getString(i);
                lastPlayedPlaylistRevertArray.put(playlistStr);
            }
            int playlistsCount = lastPlayedPlaylistRevertArray.length();
            // The cast is unguarded here; a non-MainPage context throws ClassCastException, which
            // the catch turns into null.
            JSONArray recentEpisodeArr = ((MainPage) context).playerBinder.getRecentEpisodes();
            // Applies the same cap of 25 as the podcasts carousel, before the counts used for
            // interleaving are taken.
            if (recentEpisodeArr.length() > 25) {
                // Keep only the first 25 episodes
                JSONArray firstEpisodes = new JSONArray();
                for (int i = 0; i < 25; i++) {
                    firstEpisodes.put(recentEpisodeArr.get(i));
                }
                recentEpisodeArr = firstEpisodes;
            }
            int episodesCount = recentEpisodeArr == null ? 0 : recentEpisodeArr.length();
            // Surplus items of the longer list come first, the rest alternate playlist and episode
            int showEveryOne = Math.min(playlistsCount, episodesCount);
            // With 3 playlists and 5 episodes, showEveryOne is 3, so episodes 0 and 1 are placed
            // here. At most one of the two surplus loops adds anything, because one of the
            // differences is always 0.
            if (episodesCount > showEveryOne) {
                for (int i = 0; i < episodesCount - showEveryOne; i++) {
                    // Surplus episodes come from the head of the episode array, and the tail is
                    // saved for pairing.
                    allItems.put(recentEpisodeArr.getJSONObject(i));
                }
            }
            // With 4 playlists and 1 episode, showEveryOne is 1, so reversed playlists 0, 1 and 2,
            // the newest ones, are placed here.
            if (playlistsCount > showEveryOne) {
                for (int i = 0; i < playlistsCount - showEveryOne; i++) {
                    String playlistStr = lastPlayedPlaylistRevertArray.getString(i);
                    // A malformed entry throws here and the whole mixed carousel becomes null.
                    lastPlayedPlaylistObject = new JSONObject(playlistStr);

                    // Converts each entry with the same key fallbacks, defaults and id reporting
                    // as getRecentPlaylistsCarousel.
                    String ref = "";
                    if (!lastPlayedPlaylistObject.isNull("id")) {
                        ref = lastPlayedPlaylistObject.optString("id");
                    } else if (!lastPlayedPlaylistObject.isNull("_id")) {
                        ref = lastPlayedPlaylistObject.optString("_id");
                    } else if (!lastPlayedPlaylistObject.isNull("ref")) {
                        ref = lastPlayedPlaylistObject.optString("ref");
                    }
                    if (TextUtils.isEmpty(ref)) {
                        String errStr;
                        try {
                            errStr = "Playlist without id:\n" + lastPlayedPlaylistObject.toString(4);
                        } catch (JSONException e) {
                            errStr = "Playlist without id:\n" + lastPlayedPlaylistObject.toString();
                        }
                        ErrorReporter.getInstance().report(new JSONException(errStr));
                    }
                    String title = "";
                    if (!lastPlayedPlaylistObject.isNull("name")) {
                        title = lastPlayedPlaylistObject.optString("name");
                    } else if (!lastPlayedPlaylistObject.isNull("title")) {
                        title = lastPlayedPlaylistObject.optString("title");
                    }

                    String owner = "";
                    if (!lastPlayedPlaylistObject.isNull("ownerName")) {
                        owner = lastPlayedPlaylistObject.optString("ownerName");
                    } else if (!lastPlayedPlaylistObject.isNull("owner")) {
                        owner = lastPlayedPlaylistObject.optString("owner");
                    }

                    String ownerId = "";
                    if (!lastPlayedPlaylistObject.isNull("ownerId")) {
                        ownerId = lastPlayedPlaylistObject.optString("ownerId");
                    } else if (!lastPlayedPlaylistObject.isNull("owner")) {
                        ownerId = lastPlayedPlaylistObject.optString("owner");
                    }


                    // The count comes from "itemCount" or "size" and stays a string, with "0" when
                    // absent.
                    String size = "0";
                    if (!lastPlayedPlaylistObject.isNull("itemCount")) {
                        size = lastPlayedPlaylistObject.optString("itemCount", "0");
                    } else if (!lastPlayedPlaylistObject.isNull("size")) {
                        size = lastPlayedPlaylistObject.optString("size", "0");
                    }

                    String followers = "0";
                    if (!lastPlayedPlaylistObject.isNull("subsCount")) {
                        followers = lastPlayedPlaylistObject.optString("subsCount", "0");
                    } else if (!lastPlayedPlaylistObject.isNull("subsCnt")) {
                        followers = lastPlayedPlaylistObject.optString("subsCnt", "0");
                    }

                    String commentCountStr = "0";
                    if (!lastPlayedPlaylistObject.isNull("commentCount")) {
                        commentCountStr = lastPlayedPlaylistObject.optString("commentCount", "0");
                    }

                    String ownerDisplayName = "";
                    if (!lastPlayedPlaylistObject.isNull("displayName")) {
                        ownerDisplayName = lastPlayedPlaylistObject.optString("displayName");
                    }
                    String ownerThumbnail = "";
                    if (!lastPlayedPlaylistObject.isNull("ownerThumbnail")) {
                        ownerThumbnail = lastPlayedPlaylistObject.optString("ownerThumbnail");
                    }
                    String thumbnail = "";
                    if (!lastPlayedPlaylistObject.isNull("cover")) {
                        thumbnail = lastPlayedPlaylistObject.optString("cover");
                    } else if (!lastPlayedPlaylistObject.isNull("thumbnailHQ")) {
                        thumbnail = lastPlayedPlaylistObject.optString("thumbnailHQ");
                    } else if (!lastPlayedPlaylistObject.isNull("thumbnail")) {
                        thumbnail = lastPlayedPlaylistObject.optString("thumbnail");
                    }
                    long lastUpdate = 0;
                    if (!lastPlayedPlaylistObject.isNull("lastUpdate")) {
                        lastUpdate = lastPlayedPlaylistObject.optLong("lastUpdate");
                    }

                    JSONArray leaderboard = lastPlayedPlaylistObject.optJSONArray("leaderboard");
                    boolean isSubmitted = leaderboard != null && leaderboard.length() != 0;
                    JSONObject leaderboardRanking = lastPlayedPlaylistObject.optJSONObject("leaderboardRanking");
                    int leaderboardCategory = -1;
                    if (leaderboardRanking != null) {
                        leaderboardCategory = leaderboardRanking.optInt(MixerBoxUtils.RANKING_KEY, -1);
                    }
                    boolean isAlbum = lastPlayedPlaylistObject.optBoolean("isAlbum");
                    boolean isSeries = lastPlayedPlaylistObject.optBoolean("isSeries") || lastPlayedPlaylistObject.optBoolean("isTV");
                    boolean autoPlay = lastPlayedPlaylistObject.optBoolean("autoPlay");
                    boolean isContinuePlay = lastPlayedPlaylistObject.optBoolean("isContinuePlay");
                    boolean isPub = lastPlayedPlaylistObject.optBoolean("isPub", true);
                    boolean isOnPopularRanking = lastPlayedPlaylistObject.optBoolean("onPopularRanking");
                    boolean isOnNewestRanking = lastPlayedPlaylistObject.optBoolean("onNewestRanking");
                    boolean isOnMyBeat = lastPlayedPlaylistObject.optBoolean("isOnMyBeat");
                    AppConstants.PlaylistSource source = AppConstants.PlaylistSource.PLAYLIST_SOURCE_GENERAL;
                    int sourceInt = lastPlayedPlaylistObject.optInt("source", 1);
                    int ranking = lastPlayedPlaylistObject.optInt("ranking", -1);
                    {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("type", "playlist");
                            object.put("ref", ref);
                            object.put("title",title);
                            object.put("subText", owner);
                            object.put("ownerThumbnail", ownerThumbnail);
                            object.put("ownerId", ownerId);
                            object.put("owner", owner);
                            object.put("size", size);
                            object.put("thumbnail", thumbnail);
                            object.put("thumbnailHQ", thumbnail);
                            object.put("source", sourceInt);
                            // Surplus playlist items also always carry autoPlay true.
                            object.put("autoPlay", true);
                            object.put("isPub", isPub);
                            object.put("isOnPopularRanking", isOnPopularRanking);
                            object.put("isOnNewestRanking", isOnNewestRanking);
                            object.put("ranking", ranking);
                            object.put("isOnMyBeat", isOnMyBeat);
                            object.put("isSubmitted", isSubmitted);
                            object.put("commentCount", commentCountStr);
                            object.put("lastUpdate", lastUpdate);
                        } catch (JSONException e) {

                        }
                        // The owner written into subText inside the try is cleared here as well.
                        object.put("subText", "");
                        // Goes straight into allItems, after the header and before the pairs.
                        allItems.put(object);
                    }
                }
            }
            // Pairs the tail of the reversed playlists with the tail of the episodes. Each step
            // adds one playlist and then one episode.
            if (showEveryOne > 0) {
                for (int i = 0; i < showEveryOne; i++) {
                    // Index playlistsCount - showEveryOne + i walks the last showEveryOne reversed
                    // entries. With 3 playlists and 5 episodes it takes 0, 1, 2.
                    String playlistStr = lastPlayedPlaylistRevertArray.getString(playlistsCount - showEveryOne + i);
                    lastPlayedPlaylistObject = new JSONObject(playlistStr);

                    // The conversion here matches the two loops above, so a change to the item
                    // shape has to be made in every copy.
                    String ref = "";
                    if (!lastPlayedPlaylistObject.isNull("id")) {
                        ref = lastPlayedPlaylistObject.optString("id");
                    } else if (!lastPlayedPlaylistObject.isNull("_id")) {
                        ref = lastPlayedPlaylistObject.optString("_id");
                    } else if (!lastPlayedPlaylistObject.isNull("ref")) {
                        ref = lastPlayedPlaylistObject.optString("ref");
                    }
                    if (TextUtils.isEmpty(ref)) {
                        String errStr;
                        try {
                            errStr = "Playlist without id:\n" + lastPlayedPlaylistObject.toString(4);
                        } catch (JSONException e) {
                            errStr = "Playlist without id:\n" + lastPlayedPlaylistObject.toString();
                        }
                        ErrorReporter.getInstance().report(new JSONException(errStr));
                    }
                    String title = "";
                    if (!lastPlayedPlaylistObject.isNull("name")) {
                        title = lastPlayedPlaylistObject.optString("name");
                    } else if (!lastPlayedPlaylistObject.isNull("title")) {
                        title = lastPlayedPlaylistObject.optString("title");
                    }

                    String owner = "";
                    if (!lastPlayedPlaylistObject.isNull("ownerName")) {
                        owner = lastPlayedPlaylistObject.optString("ownerName");
                    } else if (!lastPlayedPlaylistObject.isNull("owner")) {
                        owner = lastPlayedPlaylistObject.optString("owner");
                    }

                    String ownerId = "";
                    if (!lastPlayedPlaylistObject.isNull("ownerId")) {
                        ownerId = lastPlayedPlaylistObject.optString("ownerId");
                    } else if (!lastPlayedPlaylistObject.isNull("owner")) {
                        ownerId = lastPlayedPlaylistObject.optString("owner");
                    }


                    String size = "0";
                    if (!lastPlayedPlaylistObject.isNull("itemCount")) {
                        size = lastPlayedPlaylistObject.optString("itemCount", "0");
                    } else if (!lastPlayedPlaylistObject.isNull("size")) {
                        size = lastPlayedPlaylistObject.optString("size", "0");
                    }

                    String followers = "0";
                    if (!lastPlayedPlaylistObject.isNull("subsCount")) {
                        followers = lastPlayedPlaylistObject.optString("subsCount", "0");
                    } else if (!lastPlayedPlaylistObject.isNull("subsCnt")) {
                        followers = lastPlayedPlaylistObject.optString("subsCnt", "0");
                    }

                    String commentCountStr = "0";
                    if (!lastPlayedPlaylistObject.isNull("commentCount")) {
                        commentCountStr = lastPlayedPlaylistObject.optString("commentCount", "0");
                    }

                    String ownerDisplayName = "";
                    if (!lastPlayedPlaylistObject.isNull("displayName")) {
                        ownerDisplayName = lastPlayedPlaylistObject.optString("displayName");
                    }
                    String ownerThumbnail = "";
                    if (!lastPlayedPlaylistObject.isNull("ownerThumbnail")) {
                        ownerThumbnail = lastPlayedPlaylistObject.optString("ownerThumbnail");
                    }
                    String thumbnail = "";
                    if (!lastPlayedPlaylistObject.isNull("cover")) {
                        thumbnail = lastPlayedPlaylistObject.optString("cover");
                    } else if (!lastPlayedPlaylistObject.isNull("thumbnailHQ")) {
                        thumbnail = lastPlayedPlaylistObject.optString("thumbnailHQ");
                    } else if (!lastPlayedPlaylistObject.isNull("thumbnail")) {
                        thumbnail = lastPlayedPlaylistObject.optString("thumbnail");
                    }
                    long lastUpdate = 0;
                    if (!lastPlayedPlaylistObject.isNull("lastUpdate")) {
                        lastUpdate = lastPlayedPlaylistObject.optLong("lastUpdate");
                    }

                    JSONArray leaderboard = lastPlayedPlaylistObject.optJSONArray("leaderboard");
                    boolean isSubmitted = leaderboard != null && leaderboard.length() != 0;
                    JSONObject leaderboardRanking = lastPlayedPlaylistObject.optJSONObject("leaderboardRanking");
                    int leaderboardCategory = -1;
                    if (leaderboardRanking != null) {
                        leaderboardCategory = leaderboardRanking.optInt(MixerBoxUtils.RANKING_KEY, -1);
                    }
                    boolean isAlbum = lastPlayedPlaylistObject.optBoolean("isAlbum");
                    boolean isSeries = lastPlayedPlaylistObject.optBoolean("isSeries") || lastPlayedPlaylistObject.optBoolean("isTV");
                    boolean autoPlay = lastPlayedPlaylistObject.optBoolean("autoPlay");
                    boolean isContinuePlay = lastPlayedPlaylistObject.optBoolean("isContinuePlay");
                    boolean isPub = lastPlayedPlaylistObject.optBoolean("isPub", true);
                    boolean isOnPopularRanking = lastPlayedPlaylistObject.optBoolean("onPopularRanking");
                    boolean isOnNewestRanking = lastPlayedPlaylistObject.optBoolean("onNewestRanking");
                    boolean isOnMyBeat = lastPlayedPlaylistObject.optBoolean("isOnMyBeat");
                    AppConstants.PlaylistSource source = AppConstants.PlaylistSource.PLAYLIST_SOURCE_GENERAL;
                    int sourceInt = lastPlayedPlaylistObject.optInt("source", 1);
                    int ranking = lastPlayedPlaylistObject.optInt("ranking", -1);
                    {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("type", "playlist");
                            object.put("ref", ref);
                            object.put("title",title);
                            object.put("subText", owner);
                            object.put("ownerThumbnail", ownerThumbnail);
                            object.put("ownerId", ownerId);
                            object.put("owner", owner);
                            object.put("size", size);
                            object.put("thumbnail", thumbnail);
                            object.put("thumbnailHQ", thumbnail);
                            object.put("source", sourceInt);
                            object.put("autoPlay", true);
                            object.put("isPub", isPub);
                            object.put("isOnPopularRanking", isOnPopularRanking);
                            object.put("isOnNewestRanking", isOnNewestRanking);
                            object.put("ranking", ranking);
                            object.put("isOnMyBeat", isOnMyBeat);
                            object.put("isSubmitted", isSubmitted);
                            object.put("commentCount", commentCountStr);
                            object.put("lastUpdate", lastUpdate);
                        } catch (JSONException e) {

                        }
                        // As in the other loops, the final subText is empty.
                        object.put("subText", "");
                        // The playlist of each pair always comes before its episode.
                        allItems.put(object);
                        // Index episodesCount - showEveryOne + i takes the episode tail. With 3
                        // playlists and 5 episodes the result is header, e0, e1, p0, e2, p1, e3,
                        // p2, e4, nine items in all.
                        allItems.put(recentEpisodeArr.getJSONObject(episodesCount - showEveryOne + i));
                    }
                }
            }
            int itemsCount = allItems.length();
            JSONObject object = new JSONObject();
            // This carousel uses the general recently-played title rather than the playlists title
            // used by its header item.
            object.put("title", context.getResources().getString(R.string.recently_played));

            object.put("items", allItems);
            // insertRecentPlaylists finds this carousel in a list by this flag.
            object.put("continuePlayMixedType", true);

            object.put("type", "carousel");
            object.put("titleIconDrawable", R.drawable.recently_play_icon);
            return new CarouselItem(context, object);
        } catch (Exception e) {
            // Any failure, including a bad history entry or a missing episode array, gives null.
            return null;
        }
    }


    /**
     * Returns the cached song when one is set. Otherwise it asks the player, which requires the
     * context to be a MainPage; the cast is not guarded, so another context throws to the caller.
     */
    public SongItem getCurrentSong(Context context) {
        if (currentSong != null) {
            return currentSong;
        }
        return ((MainPage) context).playerBinder.getCurrentSong();
    }

    /**
     * Rebuilds the data of the first mixed continue-play carousel in playingTabData and adds
     * nothing to the list. The data is built as in getRecentMixedCarousel, except that an empty or
     * missing history still gives a header followed by the episodes.
     */
    public void insertRecentPlaylists(Activity activity, ArrayList<ContainerItem> playingTabData) {
        CarouselItem carouselContinuePlay = null;
        // The search runs outside the try, so a null list throws to the caller, while failures
        // during the build are only printed.
        for (ContainerItem item : playingTabData) {
            // Only the first carousel flagged continuePlayMixedType is taken; later ones keep
            // their old data.
            if (item instanceof CarouselItem && ((CarouselItem) item).continuePlayMixedType) {
                carouselContinuePlay = (CarouselItem) item;
                break;
            }
        }
        try {
            // Unlike getRecentMixedCarousel, a missing array is tolerated and simply yields no
            // playlists.
            JSONArray lastPlayedPlaylistArray = Preferences.getJsonArray(activity, "lastplayednplaylist");
            JSONArray allItems = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("title", activity.getResources().getString(R.string.recently_played_playlists));
            // Uses the same header marker as the mixed builder, so both produce the same first
            // item.
            object.put("ref", "PLAYLISTHISTORYID");
            object.put("type", "playlist");
            allItems.put(object);
            JSONArray lastPlayedPlaylistRevertArray = new JSONArray();
            // With a null history the reversed array stays empty and playlistsCount is 0.
            // showEveryOne is then 0, and only episodes follow the header.
            if (lastPlayedPlaylistArray != null) {
                for (int i = lastPlayedPlaylistArray.length() - 1; i >= 0; i--) {
                    String playlistStr = lastPlayedPlaylistArray.getString(i);
                    lastPlayedPlaylistRevertArray.put(playlistStr);
                }
            }
            int playlistsCount = lastPlayedPlaylistRevertArray.length();
            // A non-MainPage activity throws ClassCastException; it is printed and the carousel
            // keeps its old data.
            JSONArray recentEpisodeArr = ((MainPage) activity).playerBinder.getRecentEpisodes();
            if (recentEpisodeArr.length() > 25) {
                // Keep only the first 25 episodes
                JSONArray firstEpisodes = new JSONArray();
                for (int i = 0; i < 25; i++) {
                    firstEpisodes.put(recentEpisodeArr.get(i));
                }
                recentEpisodeArr = firstEpisodes;
            }
            // The caps and counts work exactly as in the mixed builder. For 2 playlists and 30
            // episodes, the episodes are cut to 25 and showEveryOne is 2.
            int episodesCount = recentEpisodeArr == null ? 0 : recentEpisodeArr.length();
            // Surplus items of the longer list come first, the rest alternate playlist and episode
            int showEveryOne = Math.min(playlistsCount, episodesCount);
            // Continuing that case, episodes 0 to 22 are placed here and episodes 23 and 24 are
            // left for pairing.
            if (episodesCount > showEveryOne) {
                for (int i = 0; i < episodesCount - showEveryOne; i++) {
                    allItems.put(recentEpisodeArr.getJSONObject(i));
                }
            }
            // Places the newest reversed playlists when there are more playlists than episodes.
            if (playlistsCount > showEveryOne) {
                for (int i = 0; i < playlistsCount - showEveryOne; i++) {
                    String playlistStr = lastPlayedPlaylistRevertArray.getString(i);
                    // The parse sits inside the try, so one malformed entry abandons the rebuild
                    // and leaves the carousel's current data in place.
                    JSONObject lastPlayedPlaylistObject = new JSONObject(playlistStr);

                    // Uses the same id, title, owner, size and artwork fallbacks as the builders
                    // above.
                    String ref = "";
                    if (!lastPlayedPlaylistObject.isNull("id")) {
                        ref = lastPlayedPlaylistObject.optString("id");
                    } else if (!lastPlayedPlaylistObject.isNull("_id")) {
                        ref = lastPlayedPlaylistObject.optString("_id");
                    } else if (!lastPlayedPlaylistObject.isNull("ref")) {
                        ref = lastPlayedPlaylistObject.optString("ref");
                    }
                    if (TextUtils.isEmpty(ref)) {
                        String errStr;
                        try {
                            errStr = "Playlist without id:\n" + lastPlayedPlaylistObject.toString(4);
                        } catch (JSONException e) {
                            errStr = "Playlist without id:\n" + lastPlayedPlaylistObject.toString();
                        }
                        ErrorReporter.getInstance().report(new JSONException(errStr));
                    }
                    String title = "";
                    if (!lastPlayedPlaylistObject.isNull("name")) {
                        title = lastPlayedPlaylistObject.optString("name");
                    } else if (!lastPlayedPlaylistObject.isNull("title")) {
                        title = lastPlayedPlaylistObject.optString("title");
                    }

                    String owner = "";
                    if (!lastPlayedPlaylistObject.isNull("ownerName")) {
                        owner = lastPlayedPlaylistObject.optString("ownerName");
                    } else if (!lastPlayedPlaylistObject.isNull("owner")) {
                        owner = lastPlayedPlaylistObject.optString("owner");
                    }

                    String ownerId = "";
                    if (!lastPlayedPlaylistObject.isNull("ownerId")) {
                        ownerId = lastPlayedPlaylistObject.optString("ownerId");
                    } else if (!lastPlayedPlaylistObject.isNull("owner")) {
                        ownerId = lastPlayedPlaylistObject.optString("owner");
                    }


                    String size = "0";
                    if (!lastPlayedPlaylistObject.isNull("itemCount")) {
                        size = lastPlayedPlaylistObject.optString("itemCount", "0");
                    } else if (!lastPlayedPlaylistObject.isNull("size")) {
                        size = lastPlayedPlaylistObject.optString("size", "0");
                    }

                    String followers = "0";
                    if (!lastPlayedPlaylistObject.isNull("subsCount")) {
                        followers = lastPlayedPlaylistObject.optString("subsCount", "0");
                    } else if (!lastPlayedPlaylistObject.isNull("subsCnt")) {
                        followers = lastPlayedPlaylistObject.optString("subsCnt", "0");
                    }

                    String commentCountStr = "0";
                    if (!lastPlayedPlaylistObject.isNull("commentCount")) {
                        commentCountStr = lastPlayedPlaylistObject.optString("commentCount", "0");
                    }

                    String ownerDisplayName = "";
                    if (!lastPlayedPlaylistObject.isNull("displayName")) {
                        ownerDisplayName = lastPlayedPlaylistObject.optString("displayName");
                    }
                    String ownerThumbnail = "";
                    if (!lastPlayedPlaylistObject.isNull("ownerThumbnail")) {
                        ownerThumbnail = lastPlayedPlaylistObject.optString("ownerThumbnail");
                    }
                    String thumbnail = "";
                    if (!lastPlayedPlaylistObject.isNull("cover")) {
                        thumbnail = lastPlayedPlaylistObject.optString("cover");
                    } else if (!lastPlayedPlaylistObject.isNull("thumbnailHQ")) {
                        thumbnail = lastPlayedPlaylistObject.optString("thumbnailHQ");
                    } else if (!lastPlayedPlaylistObject.isNull("thumbnail")) {
                        thumbnail = lastPlayedPlaylistObject.optString("thumbnail");
                    }
                    long lastUpdate = 0;
                    if (!lastPlayedPlaylistObject.isNull("lastUpdate")) {
                        lastUpdate = lastPlayedPlaylistObject.optLong("lastUpdate");
                    }

                    JSONArray leaderboard = lastPlayedPlaylistObject.optJSONArray("leaderboard");
                    boolean isSubmitted = leaderboard != null && leaderboard.length() != 0;
                    JSONObject leaderboardRanking = lastPlayedPlaylistObject.optJSONObject("leaderboardRanking");
                    int leaderboardCategory = -1;
                    if (leaderboardRanking != null) {
                        leaderboardCategory = leaderboardRanking.optInt(MixerBoxUtils.RANKING_KEY, -1);
                    }
                    boolean isAlbum = lastPlayedPlaylistObject.optBoolean("isAlbum");
                    boolean isSeries = lastPlayedPlaylistObject.optBoolean("isSeries") || lastPlayedPlaylistObject.optBoolean("isTV");
                    boolean autoPlay = lastPlayedPlaylistObject.optBoolean("autoPlay");
                    boolean isContinuePlay = lastPlayedPlaylistObject.optBoolean("isContinuePlay");
                    boolean isPub = lastPlayedPlaylistObject.optBoolean("isPub", true);
                    boolean isOnPopularRanking = lastPlayedPlaylistObject.optBoolean("onPopularRanking");
                    boolean isOnNewestRanking = lastPlayedPlaylistObject.optBoolean("onNewestRanking");
                    boolean isOnMyBeat = lastPlayedPlaylistObject.optBoolean("isOnMyBeat");
                    AppConstants.PlaylistSource source = AppConstants.PlaylistSource.PLAYLIST_SOURCE_GENERAL;
                    int sourceInt = lastPlayedPlaylistObject.optInt("source", 1);
                    int ranking = lastPlayedPlaylistObject.optInt("ranking", -1);
                    {
                        // The same playlist item shape as in the builders, held in its own local
                        // name.
                        JSONObject playlistEntry = new JSONObject();
                        try {
                            playlistEntry.put("type", "playlist");
                            playlistEntry.put("ref", ref);
                            playlistEntry.put("title",title);
                            playlistEntry.put("subText", owner);
                            playlistEntry.put("ownerThumbnail", ownerThumbnail);
                            playlistEntry.put("ownerId", ownerId);
                            playlistEntry.put("owner", owner);
                            playlistEntry.put("size", size);
                            playlistEntry.put("thumbnail", thumbnail);
                            playlistEntry.put("thumbnailHQ", thumbnail);
                            playlistEntry.put("source", sourceInt);
                            playlistEntry.put("autoPlay", true);
                            playlistEntry.put("isPub", isPub);
                            playlistEntry.put("isOnPopularRanking", isOnPopularRanking);
                            playlistEntry.put("isOnNewestRanking", isOnNewestRanking);
                            playlistEntry.put("ranking", ranking);
                            playlistEntry.put("isOnMyBeat", isOnMyBeat);
                            playlistEntry.put("isSubmitted", isSubmitted);
                            playlistEntry.put("commentCount", commentCountStr);
                            playlistEntry.put("lastUpdate", lastUpdate);
                        } catch (JSONException e) {

                        }
                        // Clears subText after the try, as the builders do.
                        playlistEntry.put("subText", "");
                        allItems.put(playlistEntry);
                    }
                }
            }
            // In the case of 2 playlists and 30 episodes, this adds p0, e23, p1, e24 after the 23
            // surplus episodes.
            if (showEveryOne > 0) {
                for (int i = 0; i < showEveryOne; i++) {
                    // Takes the last showEveryOne reversed playlists, which are the oldest of the
                    // history.
                    String playlistStr = lastPlayedPlaylistRevertArray.getString(playlistsCount - showEveryOne + i);
                    JSONObject lastPlayedPlaylistObject = new JSONObject(playlistStr);

                    // The id checks and error report are the same as in the other conversions, so
                    // entries without an id still appear.
                    String ref = "";
                    if (!lastPlayedPlaylistObject.isNull("id")) {
                        ref = lastPlayedPlaylistObject.optString("id");
                    } else if (!lastPlayedPlaylistObject.isNull("_id")) {
                        ref = lastPlayedPlaylistObject.optString("_id");
                    } else if (!lastPlayedPlaylistObject.isNull("ref")) {
                        ref = lastPlayedPlaylistObject.optString("ref");
                    }
                    if (TextUtils.isEmpty(ref)) {
                        String errStr;
                        try {
                            errStr = "Playlist without id:\n" + lastPlayedPlaylistObject.toString(4);
                        } catch (JSONException e) {
                            errStr = "Playlist without id:\n" + lastPlayedPlaylistObject.toString();
                        }
                        ErrorReporter.getInstance().report(new JSONException(errStr));
                    }
                    String title = "";
                    if (!lastPlayedPlaylistObject.isNull("name")) {
                        title = lastPlayedPlaylistObject.optString("name");
                    } else if (!lastPlayedPlaylistObject.isNull("title")) {
                        title = lastPlayedPlaylistObject.optString("title");
                    }

                    String owner = "";
                    if (!lastPlayedPlaylistObject.isNull("ownerName")) {
                        owner = lastPlayedPlaylistObject.optString("ownerName");
                    } else if (!lastPlayedPlaylistObject.isNull("owner")) {
                        owner = lastPlayedPlaylistObject.optString("owner");
                    }

                    String ownerId = "";
                    if (!lastPlayedPlaylistObject.isNull("ownerId")) {
                        ownerId = lastPlayedPlaylistObject.optString("ownerId");
                    } else if (!lastPlayedPlaylistObject.isNull("owner")) {
                        ownerId = lastPlayedPlaylistObject.optString("owner");
                    }


                    String size = "0";
                    if (!lastPlayedPlaylistObject.isNull("itemCount")) {
                        size = lastPlayedPlaylistObject.optString("itemCount", "0");
                    } else if (!lastPlayedPlaylistObject.isNull("size")) {
                        size = lastPlayedPlaylistObject.optString("size", "0");
                    }

                    String followers = "0";
                    if (!lastPlayedPlaylistObject.isNull("subsCount")) {
                        followers = lastPlayedPlaylistObject.optString("subsCount", "0");
                    } else if (!lastPlayedPlaylistObject.isNull("subsCnt")) {
                        followers = lastPlayedPlaylistObject.optString("subsCnt", "0");
                    }

                    String commentCountStr = "0";
                    if (!lastPlayedPlaylistObject.isNull("commentCount")) {
                        commentCountStr = lastPlayedPlaylistObject.optString("commentCount", "0");
                    }

                    String ownerDisplayName = "";
                    if (!lastPlayedPlaylistObject.isNull("displayName")) {
                        ownerDisplayName = lastPlayedPlaylistObject.optString("displayName");
                    }
                    String ownerThumbnail = "";
                    if (!lastPlayedPlaylistObject.isNull("ownerThumbnail")) {
                        ownerThumbnail = lastPlayedPlaylistObject.optString("ownerThumbnail");
                    }
                    String thumbnail = "";
                    if (!lastPlayedPlaylistObject.isNull("cover")) {
                        thumbnail = lastPlayedPlaylistObject.optString("cover");
                    } else if (!lastPlayedPlaylistObject.isNull("thumbnailHQ")) {
                        thumbnail = lastPlayedPlaylistObject.optString("thumbnailHQ");
                    } else if (!lastPlayedPlaylistObject.isNull("thumbnail")) {
                        thumbnail = lastPlayedPlaylistObject.optString("thumbnail");
                    }
                    long lastUpdate = 0;
                    if (!lastPlayedPlaylistObject.isNull("lastUpdate")) {
                        lastUpdate = lastPlayedPlaylistObject.optLong("lastUpdate");
                    }

                    JSONArray leaderboard = lastPlayedPlaylistObject.optJSONArray("leaderboard");
                    boolean isSubmitted = leaderboard != null && leaderboard.length() != 0;
                    JSONObject leaderboardRanking = lastPlayedPlaylistObject.optJSONObject("leaderboardRanking");
                    int leaderboardCategory = -1;
                    if (leaderboardRanking != null) {
                        leaderboardCategory = leaderboardRanking.optInt(MixerBoxUtils.RANKING_KEY, -1);
                    }
                    boolean isAlbum = lastPlayedPlaylistObject.optBoolean("isAlbum");
                    boolean isSeries = lastPlayedPlaylistObject.optBoolean("isSeries") || lastPlayedPlaylistObject.optBoolean("isTV");
                    boolean autoPlay = lastPlayedPlaylistObject.optBoolean("autoPlay");
                    boolean isContinuePlay = lastPlayedPlaylistObject.optBoolean("isContinuePlay");
                    boolean isPub = lastPlayedPlaylistObject.optBoolean("isPub", true);
                    boolean isOnPopularRanking = lastPlayedPlaylistObject.optBoolean("onPopularRanking");
                    boolean isOnNewestRanking = lastPlayedPlaylistObject.optBoolean("onNewestRanking");
                    boolean isOnMyBeat = lastPlayedPlaylistObject.optBoolean("isOnMyBeat");
                    AppConstants.PlaylistSource source = AppConstants.PlaylistSource.PLAYLIST_SOURCE_GENERAL;
                    int sourceInt = lastPlayedPlaylistObject.optInt("source", 1);
                    int ranking = lastPlayedPlaylistObject.optInt("ranking", -1);
                    {
                        // Each paired playlist item is built the same way as the surplus ones.
                        JSONObject playlistEntry = new JSONObject();
                        try {
                            playlistEntry.put("type", "playlist");
                            playlistEntry.put("ref", ref);
                            playlistEntry.put("title",title);
                            playlistEntry.put("subText", owner);
                            playlistEntry.put("ownerThumbnail", ownerThumbnail);
                            playlistEntry.put("ownerId", ownerId);
                            playlistEntry.put("owner", owner);
                            playlistEntry.put("size", size);
                            playlistEntry.put("thumbnail", thumbnail);
                            playlistEntry.put("thumbnailHQ", thumbnail);
                            playlistEntry.put("source", sourceInt);
                            playlistEntry.put("autoPlay", true);
                            playlistEntry.put("isPub", isPub);
                            playlistEntry.put("isOnPopularRanking", isOnPopularRanking);
                            playlistEntry.put("isOnNewestRanking", isOnNewestRanking);
                            playlistEntry.put("ranking", ranking);
                            playlistEntry.put("isOnMyBeat", isOnMyBeat);
                            playlistEntry.put("isSubmitted", isSubmitted);
                            playlistEntry.put("commentCount", commentCountStr);
                            playlistEntry.put("lastUpdate", lastUpdate);
                        } catch (JSONException e) {

                        }
                        playlistEntry.put("subText", "");
                        allItems.put(playlistEntry);
                        // The episode partner is taken from the tail of the capped episode list.
                        allItems.put(recentEpisodeArr.getJSONObject(episodesCount - showEveryOne + i));
                    }
                }
            }
            int itemsCount = allItems.length();
            JSONObject carouselData = new JSONObject();
            carouselData.put("title", activity.getResources().getString(R.string.recently_played));

            carouselData.put("items", allItems);
            // Keeps the flag on the new data, so the same carousel is found again on the next
            // rebuild.
            carouselData.put("continuePlayMixedType", true);

            carouselData.put("type", "carousel");
            carouselData.put("titleIconDrawable", R.drawable.recently_play_icon);
            // Without a matching carousel, the built data is simply discarded.
            if (carouselContinuePlay != null) {
                // Assigned only after everything was built, so a failure earlier in the try never
                // leaves the carousel half updated.
                carouselContinuePlay.data = carouselData;
            }
        } catch (Exception e) {
            // Failures are printed and the method returns normally without touching the carousel.
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the first continue-play carousel in items from the playlist history (the data of
     * getRecentPlaylistsCarousel). Nothing changes when there is no such carousel.
     */
    public void updateRecentlyPlayedCarousels(Activity activity, ArrayList<ContainerItem> items) {
        for (ContainerItem item : items) {
            // Matches on the continuePlay flag that getRecentPlaylistsCarousel sets in its data.
            if (item instanceof CarouselItem && ((CarouselItem) item).continuePlay) {
                // Builds a whole new CarouselItem only to take its data; the item found in the
                // list stays the same object.
                CarouselItem fresh = getRecentPlaylistsCarousel(activity);
                // A failed build returns null, and the carousel then keeps its previous data.
                if (fresh != null) {
                    ((CarouselItem) item).data = fresh.data;
                }
                // Returns after the first match, so any later continuePlay carousels in the list
                // are not refreshed.
                return;
            }
        }
    }

    /**
     * Rebuilds the first recent-episodes carousel in items (the data of
     * getRecentPodcastsCarousel). Nothing changes when there is no such carousel.
     */
    public void updateRecentlyPlayedPodcastCarousels(Activity activity, ArrayList<ContainerItem> items) {
        for (ContainerItem item : items) {
            // Matches on the continuePlayEpisodes flag that getRecentPodcastsCarousel sets.
            if (item instanceof CarouselItem && ((CarouselItem) item).continuePlayEpisodes) {
                // This returns null when the activity is not a MainPage, and in that case the old
                // data stays.
                CarouselItem fresh = getRecentPodcastsCarousel(activity);
                if (fresh != null) {
                    ((CarouselItem) item).data = fresh.data;
                }
                // Only the first matching carousel is refreshed, whether or not the rebuild
                // succeeded.
                return;
            }
        }
    }
}
