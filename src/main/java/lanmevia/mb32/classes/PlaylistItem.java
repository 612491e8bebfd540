/*
 * Holds one playlist's summary and converts it between server JSON, Android parcels and the JSON
 * that list rows are built from. The JSON constructor accepts several key spellings for most
 * fields and fills in defaults. toJson writes the primary spellings back. toPlaylistJson writes
 * list-item spellings (ref, title, owner, size, thumbnail), which the same constructor accepts as
 * fallbacks. Parceling carries only a subset of fields, in a fixed order shared by writeToParcel
 * and the Parcel constructor. createListItem and createListItemWithText wrap the list-item JSON in
 * a PlaylistItem2.
 */
package lanmevia.mb32.classes;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import lanmevia.mb32.utils.MixerBoxUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PlaylistItem2;
import unnamed.ErrorReporter;
import unnamed.ArtistInfo;

public class PlaylistItem implements Parcelable {
    /**
     * Empty-string defaults keep fields that a payload omits non-null; the JSON constructor then
     * sets the three counts to "0" before reading anything.
     */
    public String id = "", name = "", ownerId = "", ownerName = "", itemCount = "", subsCount = "", commentCount = "", cover = "",
            displayName = "", ownerThumbnail = "";
    /**
     * Boxed, but every constructor assigns it, so isAlbum() can unbox it after construction.
     */
    public Boolean isAlbum;
    public boolean isSeries,
            autoPlay = false, isContinuePlay = false,
            isPub = true, isOnPopularRanking = false, isOnNewestRanking = false, isOnMyBeat = false,
            isSubmitted = false;
    /**
     * -1 is kept when neither the nested leaderboardRanking object nor a top-level "ranking" key
     * supplies a value.
     */
    public int ranking = -1;
    public long lastUpdate = 0;
    /**
     * The delegating constructors and the JSON constructor both default this to 1.
     */
    public int source;
    public boolean isExtra = false;
    /** Set from the playlist page's "editable" flag: the user may change its songs. */
    public boolean editable = false;
    /** A playlist the player made up for a one-off queue, not stored on the server. */
    public boolean isTemporary = false;
    public boolean commentEnabled = true;
    /** The query of a search-result playlist, shown as its page title. */
    public String searchText;


    public PlaylistItem(String id, String name, String userId, String ownerName, String itemCount, String subsCount,
                        String cover, boolean isAlbum) {
        // 1 = general playlist source
        this(id, name, userId, ownerName, itemCount, subsCount, cover, isAlbum, 1);
    }

    /**
     * Builds through the nine-argument constructor with source 1, then overrides isPub, which
     * would otherwise keep its declared true.
     */
    public PlaylistItem(String id, String name, String userId, String ownerName, String itemCount, String subsCount, String cover, boolean isAlbum, boolean isPub) {
        this(id, name, userId, ownerName, itemCount, subsCount, cover, isAlbum, 1);
        this.isPub = isPub;
    }

    /**
     * displayName is set to null here rather than left at "", so toJson leaves that key out for
     * playlists built this way, because putting null into a JSONObject removes the key.
     */
    public PlaylistItem(String id, String name, String userId, String ownerName, String itemCount, String subsCount, String cover, boolean isAlbum, int source) {
        this.id = id;
        this.name = name;
        this.ownerId = userId;
        this.ownerName = ownerName;
        this.itemCount = itemCount;
        this.subsCount = subsCount;
        this.cover = cover;
        this.isAlbum = isAlbum;
        displayName = null;
        this.source = source;
        autoPlay = false;
        isContinuePlay = false;
    }

    public boolean isAlbum() {
        return isAlbum;
    }

    /**
     * Each field tries its keys in a fixed order: the first key that is present and not JSON null
     * wins, and a field with none keeps its default. For example
     * {"_id":"p1","title":"Mix","size":12} gives id "p1", name "Mix" and itemCount "12", since
     * optString turns the number into text.
     */
    public PlaylistItem(JSONObject object) {
        itemCount = "0";
        subsCount = "0";
        commentCount = "0";
        if (!object.isNull("id")) {
            id = object.optString("id");
        } else if (!object.isNull("_id")) {
            id = object.optString("_id");
        } else if (!object.isNull("ref")) {
            id = object.optString("ref");
        }

        // An object with no usable id is still built, but its raw payload is reported; toString(4)
        // pretty-prints it, and the plain toString is used if that throws.
        if (TextUtils.isEmpty(id)) {
            String log = "";
            try {
                log = "Playlist without id:\n" + object.toString(4);
            } catch (JSONException e1) {
                log = "Playlist without id:\n" + object.toString();
            }
            ErrorReporter.getInstance().report(new JSONException(log));
        }

        if (!object.isNull("name")) {
            name = object.optString("name");
        } else if (!object.isNull("title")) {
            name = object.optString("title");
        }

        // "owner" is the fallback for both ownerName and ownerId, so an object carrying only
        // "owner":"u1" sets both to "u1".
        if (!object.isNull("ownerName")) {
            ownerName = object.optString("ownerName");
        } else if (!object.isNull("owner")) {
            ownerName = object.optString("owner");
        }

        if (!object.isNull("ownerId")) {
            ownerId = object.optString("ownerId");
        } else if (!object.isNull("owner")) {
            ownerId = object.optString("owner");
        }

        if (!object.isNull("itemCount")) {
            itemCount = object.optString("itemCount", "0");
        } else if (!object.isNull("size")) {
            itemCount = object.optString("size", "0");
        }

        if (!object.isNull("subsCount")) {
            subsCount = object.optString("subsCount", "0");
        } else if (!object.isNull("subsCnt")) {
            subsCount = object.optString("subsCnt", "0");
        }

        if (!object.isNull("commentCount")) {
            commentCount = object.optString("commentCount", "0");
        }

        if (!object.isNull("displayName")) {
            displayName = object.optString("displayName");
        }
        if (!object.isNull("ownerThumbnail")) {
            ownerThumbnail = object.optString("ownerThumbnail");
        }
        // Prefers cover, then the high-quality thumbnail, then the plain thumbnail.
        if (!object.isNull("cover")) {
            cover = object.optString("cover");
        } else if (!object.isNull("thumbnailHQ")) {
            cover = object.optString("thumbnailHQ");
        } else if (!object.isNull("thumbnail")) {
            cover = object.optString("thumbnail");
        }
        if (!object.isNull("lastUpdate")) {
            lastUpdate = object.optLong("lastUpdate");
        }

        // a non-empty leaderboard marks the playlist as submitted
        JSONArray leaderboardArray = object.optJSONArray("leaderboard");
        isSubmitted = leaderboardArray != null && leaderboardArray.length() != 0;
        // ranking is first read from the nested object, then overridden by a top-level "ranking"
        // key, because the last optInt call uses the current value as its default. A nested 3 with
        // no top-level key gives 3; adding a top-level 5 gives 5.
        JSONObject leaderboardRankingObj = object.optJSONObject("leaderboardRanking");
        if (leaderboardRankingObj != null) {
            ranking = leaderboardRankingObj.optInt(MixerBoxUtils.RANKING_KEY, -1);
        }

        // Missing boolean keys read as false, except isPub, which defaults to true; isSeries is
        // set by either isSeries or isTV.
        isAlbum = object.optBoolean("isAlbum");
        isSeries = object.optBoolean("isSeries") || object.optBoolean("isTV");

        autoPlay = object.optBoolean("autoPlay");
        isContinuePlay = object.optBoolean("isContinuePlay");
        isPub = object.optBoolean("isPub", true);

        // Each ranking flag accepts both the on… spelling and the is… spelling that toJson writes.
        isOnPopularRanking = object.optBoolean("onPopularRanking") || object.optBoolean("isOnPopularRanking");
        isOnNewestRanking = object.optBoolean("onNewestRanking") || object.optBoolean("isOnNewestRanking");
        isOnMyBeat = object.optBoolean("isOnMyBeat");

        source = object.optInt("source", 1);
        ranking = object.optInt("ranking", ranking);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value. Fields left out of the parcel keep their declared defaults: commentCount
     * and ownerThumbnail stay "", autoPlay stays false, isPub stays true and ranking stays -1.
     */
    public PlaylistItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        ownerName = in.readString();
        ownerId = in.readString();
        itemCount = in.readString();
        subsCount = in.readString();
        cover = in.readString();
        displayName = in.readString();
        isAlbum = in.readByte() != 0;
        isSeries = in.readByte() != 0;
        source = in.readInt();
    }

    public static final Creator<PlaylistItem> CREATOR = new Creator<PlaylistItem>() {
        @Override
        public PlaylistItem createFromParcel(Parcel in) {
            return new PlaylistItem(in);
        }

        @Override
        public PlaylistItem[] newArray(int size) {
            return new PlaylistItem[size];
        }
    };

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The owner summary is built only from ownerId, ownerName, ownerThumbnail and the album flag.
     */
    public ArtistInfo toSummary() {
        return new ArtistInfo(ownerId, ownerName, ownerThumbnail, 0, isAlbum());
    }

    /**
     * Writes the spelling of each field that the JSON constructor tries first. isSubmitted is
     * written, but that constructor derives the flag from the "leaderboard" array instead. A null
     * displayName leaves its key out.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("name", name);
            object.put("ownerName", ownerName);
            object.put("ownerId", ownerId);
            object.put("itemCount", itemCount);
            object.put("subsCount", subsCount);
            object.put("commentCount", commentCount);
            object.put("cover", cover);
            object.put("isAlbum", isAlbum);
            object.put("displayName", displayName);
            object.put("ownerThumbnail", ownerThumbnail);
            object.put("source", source);
            object.put("isSeries", isSeries);
            object.put("autoPlay", autoPlay);
            object.put("isContinuePlay", isContinuePlay);
            object.put("isPub", isPub);

            object.put("isOnPopularRanking", isOnPopularRanking);
            object.put("isOnNewestRanking", isOnNewestRanking);
            object.put("isOnMyBeat", isOnMyBeat);
            object.put("ranking", ranking);
            object.put("isSubmitted", isSubmitted);
            object.put("lastUpdate", lastUpdate);
        } catch (JSONException e) {
        }
        return object;
    }

    public PlaylistItem2 createListItem(Context context) {
        return createListItemWithText(context, false);
    }

    /**
     * @param context
     * @param removeText set to true will clear the "subText" attribute of
     *                   the generated json. It is useful when this method is used for
     *                   showing only 1 line (title) of the item in listview.
     */
    public PlaylistItem2 createListItemWithText(Context context, boolean removeText) {
        JSONObject summary = toPlaylistJson();
        // subText carries ownerName, so blanking it leaves only the title line.
        if (removeText) {
            try {
                summary.put("subText", "");
            } catch (Exception e) {
            }
        }
        return new PlaylistItem2(context, summary);
    }

    /**
     * Builds the JSON used to display this playlist as a list item.
     */
    public JSONObject toPlaylistJson() {
        // Every key here is one the JSON constructor accepts, so new
        // PlaylistItem(toPlaylistJson()) restores id, name, ownerName, ownerId, itemCount and
        // cover. subsCount, displayName, isAlbum and isSeries are not written and come back as
        // "0", "", false and false.
        JSONObject json = new JSONObject();
        try {
            json.put("type", "playlist");
            json.put("ref", id);
            json.put("title", name);
            json.put("subText", ownerName);
            json.put("ownerThumbnail", ownerThumbnail);
            json.put("ownerId", ownerId);
            json.put("owner", ownerName);
            json.put("size", itemCount);
            json.put("thumbnail", cover);
            json.put("thumbnailHQ", cover);
            json.put("source", source);
            json.put("autoPlay", autoPlay);
            json.put("isPub", isPub);
            json.put("isOnPopularRanking", isOnPopularRanking);
            json.put("isOnNewestRanking", isOnNewestRanking);
            json.put("ranking", ranking);
            json.put("isOnMyBeat", isOnMyBeat);
            json.put("isSubmitted", isSubmitted);
            json.put("commentCount", commentCount);
            json.put("lastUpdate", lastUpdate);
        } catch (JSONException e) {
        }
        return json;
    }

    public String toString() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(ownerName);
        dest.writeString(ownerId);
        dest.writeString(itemCount);
        dest.writeString(subsCount);
        dest.writeString(cover);
        dest.writeString(displayName);
        dest.writeByte((byte) (isAlbum ? 1 : 0));
        dest.writeByte((byte) (isSeries ? 1 : 0));
        dest.writeInt(source);
    }
}
