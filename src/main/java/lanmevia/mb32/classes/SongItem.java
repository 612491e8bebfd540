/*
 * Holds one song and converts it between server JSON, Android parcels, a player row and a flat
 * JSON form. The JSON constructor accepts long and short key spellings, derives availability from
 * statusCode and builds a thumbnail from the YouTube id when none is given. toJson2 writes the
 * long spellings back. createPlayerItem writes the short spellings and chooses the row kind from
 * source. writeToParcel and the Parcel constructor share a fixed field order and carry only a
 * subset of fields.
 */
package lanmevia.mb32.classes;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SongRowItem;

public class SongItem implements android.os.Parcelable {
    /**
     * Lets Android rebuild single items and arrays through the Parcel constructor.
     */
    public static final Parcelable.Creator<SongItem> CREATOR = new Parcelable.Creator() {
        @Override
        public SongItem createFromParcel(Parcel in) {
            return new SongItem(in);
        }

        @Override
        public SongItem[] newArray(int size) {
            return new SongItem[size];
        }
    };
    public String id;
    public String name;
    public String time;
    public String artist, recommendedNextPlaylist;
    public String ytId;
    public String thumbnail;
    /**
     * index is carried through parcels, but no other constructor sets it; order comes from "order"
     * or "musicIndex" when parsed.
     */
    public int index = 0;
    public int order = 0;
    public int source;

    /**
     * Derived from statusCode when parsed from JSON, changed through setPlayable and read by
     * isPlayable.
     */
    public boolean available = false;

    public boolean enabled = true;
    /**
     * Every constructor initialises this list before anything can throw, so the serialising loops
     * can iterate it without a null check.
     */
    public ArrayList<String> playlistIds;
    public int dbIndex = 0;
    /**
     * Raw code from the payload, 0 when absent; available is computed from the same key.
     */
    public int statusCode = 0;

    public String tag = "", genre = "";
    public int year = 0;
    public String label = "";
    public boolean explicit = false;
    public String previewUrl = "", sourceUrl = "";
    public String extraText = "";
    public String coverArt = "";
    public String license = "";
    public String subtitle = "";
    public boolean hidden = false;
    public String note = "", note2 = "";
    public int rank = 0;

    /**
     * Delegates with available set to true, then fills the metadata fields that the shorter
     * constructors leave at their defaults.
     */
    public SongItem(String id, String name, String time, String ytid,
                    int order, int source, String thumbnail, String tag,
                    String genre, int year, String label,
                    boolean explicit, String previewUrl, String sourceUrl,
                    boolean hidden, String coverArt, String license) {
        this(id, name, time, ytid, order, source, thumbnail, true);
        this.tag = tag;
        this.genre = genre;
        this.year = year;

        this.label = label;
        this.explicit = explicit;
        this.previewUrl = previewUrl;
        this.sourceUrl = sourceUrl;
        this.hidden = hidden;
        this.coverArt = coverArt;
        this.license = license;
        playlistIds = new ArrayList<>();
    }

    public SongItem(String id, String name, String time, String ytId,
                    int order, int source, String thumbnail) {
        this(id, name, time, ytId, order, source, thumbnail, true);
    }

    /**
     * Reads in the order writeToParcel writes. Metadata such as tag, genre, label and previewUrl,
     * plus statusCode and the playlist ids, are not parcelled and come back as defaults:
     * recommendedNextPlaylist becomes "" and playlistIds becomes an empty list.
     */
    public SongItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        time = in.readString();
        ytId = in.readString();
        thumbnail = in.readString();
        artist = in.readString();
        index = in.readInt();
        order = in.readInt();
        source = in.readInt();
        available = in.readByte() != 0;
        dbIndex = in.readInt();
        recommendedNextPlaylist = "";
        playlistIds = new ArrayList<>();
    }

    /**
     * Each field takes the first of its keys that is present and not JSON null, else a default;
     * name tries name, tt, then title. getString and getInt throw when a value cannot be coerced,
     * and the catch only prints the trace, so fields assigned after a failing key stay null or 0.
     * For example, "order":"x" leaves source at 0 and thumbnail null.
     */
    public SongItem(JSONObject var) {
        try {
            playlistIds = new ArrayList<>();
            JSONArray pbl = var.optJSONArray("pbl");
            if (pbl != null) {
                for (int i = 0; i < pbl.length(); i++) {
                    String pbls = pbl.optString(i);
                    playlistIds.add(pbls);
                }
            }
            id = var.isNull("id") ? (var.isNull("_id") ? "" : var.getString("_id")) : var.getString("id");

            name = var.isNull("name") ? (var.isNull("tt") ? (var.isNull("title") ? "" : var.getString("title")) : var.getString("tt")) : var.getString("name");

            time = var.isNull("time") ? (var.isNull("tm") ? (var.isNull("duration") ? "" : var.getString("duration")) : var.getString("tm")) : var.getString("time");

            ytId = var.isNull("ytId") ? (var.isNull("f") ? "" : var.getString("f")) : var.getString("ytId");

            order = var.isNull("order") ? (var.isNull("musicIndex") ? 0 : var.getInt("musicIndex")) : var.getInt("order");

            // 1 = YouTube source
            source = var.isNull("source") ? 1 : var.getInt("source");

            thumbnail = var.isNull("thumbnail") ? "" : var.getString("thumbnail");

            // Fall back to the YouTube thumbnail if no thumbnail is present.
            if (thumbnail.isEmpty()&&!ytId.isEmpty()) {
                thumbnail = "https://i.ytimg.com/vi/" + ytId + "/mqdefault.jpg";
            }

            // A missing, null or zero statusCode means available; statusCode 3 gives available
            // false and statusCode 3.
            available = var.isNull("statusCode") || var.getInt("statusCode") == 0;
            recommendedNextPlaylist = var.isNull("recommendedNextPlaylist") ? "" : var.getString("recommendedNextPlaylist");
            dbIndex = var.isNull("dbIndex") ? 0 : var.getInt("dbIndex");
            statusCode = var.optInt("statusCode", 0);

            // artist may be an array of objects, of which only the first entry's name is used, or
            // a plain string. An empty array makes getJSONObject(0) throw into the catch, and any
            // other type leaves artist null.
            if (!var.isNull("artist")) {
                Object artist = var.get("artist");
                if (artist instanceof JSONArray) {
                    JSONArray artistArray = (JSONArray) artist;
                    this.artist = artistArray.getJSONObject(0).getString("name");
                } else if (artist instanceof String) {
                    this.artist = (String) artist;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Base constructor that the shorter ones delegate to. It sets recommendedNextPlaylist to ""
     * and playlistIds to an empty list, so the serialisers never meet null there.
     */
    public SongItem(String id, String name, String time, String ytId, int order, int source, String thumbnail, boolean available) {
        this.enabled = true;
        this.id = id;
        this.name = name;
        this.time = time;
        this.ytId = ytId;
        this.order = order;
        this.source = source;
        this.thumbnail = thumbnail;
        this.available = available;
        recommendedNextPlaylist = "";
        dbIndex = 0;
        playlistIds = new ArrayList<>();
    }

    public String getYtId() {
        return ytId;
    }

    public void setPlayable(boolean available) {
        this.available = available;
    }

    public SongRowItem createPlayerItem(Context context) {
        // Uses the short keys tt, tm, f, _id and musicIndex, which the JSON constructor also
        // accepts. The thumbnail goes under "thumb", a key that constructor does not read. A null
        // artist drops its key, because JSONObject.put removes a key given null.
        JSONObject obj = new JSONObject();
        try {
            obj.put("tt", name);
            obj.put("tm", time);
            obj.put("f", ytId);
            obj.put("thumb", thumbnail);
            obj.put("_id", id);
            obj.put("musicIndex", order);
            obj.put("source", source);
            obj.put("artist", artist);
            obj.put("recommendedNextPlaylist", recommendedNextPlaylist);
            obj.put("dbIndex", dbIndex);
            JSONArray playlistIds = new JSONArray();
            for (int i = 0; i < this.playlistIds.size(); i++)
                playlistIds.put(this.playlistIds.get(i));
            obj.put("pbl", playlistIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 1 = YouTube source, 2 = MP3 source
        if (source == 1) {
            SongRowItem ytItem = new SongRowItem(context, obj, order, true);
            return ytItem;
        } else if (source == 2) {
            SongRowItem mp3Item = new SongRowItem(context, obj, order, false);
            return mp3Item;
        } else {
            throw new RuntimeException("Unsupported music source is detected");
        }
    }

    public boolean isPlayable() {
        return available;
    }

    public String getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Writes the spellings the JSON constructor tries first, so parsing the result restores these
     * fields. statusCode is not written, so an item rebuilt from this JSON is always available,
     * and the "type" key is not read by that constructor.
     */
    public JSONObject toJson2() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "music");
            obj.put("id", id);
            obj.put("name", name);
            obj.put("time", time);
            obj.put("ytId", ytId);
            obj.put("order", order);
            obj.put("source", source);
            obj.put("thumbnail", thumbnail);
            obj.put("artist", artist);
            obj.put("recommendedNextPlaylist", recommendedNextPlaylist);
            obj.put("dbIndex", dbIndex);
            JSONArray playlistIds = new JSONArray();
            for (int i = 0; i < this.playlistIds.size(); i++) {
                playlistIds.put(this.playlistIds.get(i));
            }
            obj.put("pbl", playlistIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(time);
        dest.writeString(ytId);
        dest.writeString(thumbnail);
        dest.writeString(artist);
        dest.writeInt(index);
        dest.writeInt(order);
        dest.writeInt(source);
        dest.writeByte((byte) (available ? 1 : 0));
        dest.writeInt(dbIndex);
    }
}
