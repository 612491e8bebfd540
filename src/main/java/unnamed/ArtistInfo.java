/*
 * Holds one artist's or list owner's display data, filled either from explicit arguments or from a
 * JSON object whose alternate keys cover differing payload shapes; the getters expose id, name and
 * thumbnail.
 */
package unnamed;

import org.json.JSONObject;

public class ArtistInfo {
    public String id = "";
    public String name = "";
    public String thumbnail = "";
    public int listCount;
    public int followerCount;
    /**
     * Fixed at construction; both the four-argument constructor and the JSON constructor default
     * it to true when it is not given.
     */
    public final boolean isArtist;
    public boolean isFollowed = false;

    public String getThumbnail() {
        return thumbnail;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArtistInfo(String id, String name, String thumbnail, int listCount) {
        this(id, name, thumbnail, listCount, true);
    }

    public ArtistInfo(String id, String name, String thumbnail, int listCount, boolean isArtist) {
        this.id = id;
        this.name = name;
        this.thumbnail = thumbnail;
        this.listCount = listCount;
        this.isArtist = isArtist;
    }

    /**
     * For each of id, name and thumbnail the primary key wins, and the alternate key is read only
     * when the primary is absent or JSON null; when both are missing the field keeps its ""
     * default, e.g. {"ref":"a1","title":"X"} gives id "a1", name "X", thumbnail "".
     */
    public ArtistInfo(JSONObject jsonObject) {
        if(!jsonObject.isNull("id"))
        {
            this.id = jsonObject.optString("id");
        }
        else if( !jsonObject.isNull("ref"))
        {
            this.id = jsonObject.optString("ref");
        }

        if(!jsonObject.isNull("name"))
        {
            this.name = jsonObject.optString("name");
        }
        else if( !jsonObject.isNull("title"))
        {
            this.name = jsonObject.optString("title");
        }

        if(!jsonObject.isNull("thumbnail"))
        {
            this.thumbnail = jsonObject.optString("thumbnail");
        }
        else if( !jsonObject.isNull("thumbnailHQ"))
        {
            this.thumbnail = jsonObject.optString("thumbnailHQ");
        }

        // optInt yields 0 for a missing or non-numeric value, so listCount and followerCount fall
        // back to 0.
        this.listCount = jsonObject.optInt("listCount");
        this.isArtist = jsonObject.optBoolean("isArtist", true);

        int followingCount = jsonObject.optInt("followingCount");

        this.followerCount = jsonObject.optInt("followerCount");
    }
}
