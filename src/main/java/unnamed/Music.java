/*
 * Value object for a music entry. Gson maps it to the short JSON keys "f" for name and "t" for
 * source.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class Music {
    @SerializedName("f")
    public String name;
    @SerializedName("t")
    public String source;

    /**
     * Defaults are source "yt" and an empty name, so fields that a Gson read leaves unset keep
     * these values.
     */
    public Music() {
        source = "yt";
        name = "";
    }

    @Override // java.lang.Object
    public String toString() {
        return "Music(source=" + source + ", name=" + name + ')';
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Combines both fields, matching equals, so equal objects give equal hashes.
        return (source.hashCode() * 31) + name.hashCode();
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Music)) {
            return false;
        }
        Music musicVar = (Music) obj;
        // Areas compare by value, with nulls allowed, first source and then name.
        if (!Intrinsics.areEqual(source, musicVar.source)) {
            return false;
        }
        return Intrinsics.areEqual(name, musicVar.name);
    }
}
