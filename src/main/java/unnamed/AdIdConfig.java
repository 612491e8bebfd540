/*
 * Builds a set of tables once, during class initialization, and publishes six of them as read-only
 * maps in static final fields. Each table maps application package names to ad unit id strings.
 * Every published table has the same six package keys, and some of those keys map to an empty
 * string. The two getters read the "lanmevia.mb32k" entry of secondaryKeys or fallbackKeys, so
 * they only need the class to be initialized, which Java does before the first static call.
 * isEnabled returns a constant, and nothing in the class changes after the static block finishes.
 */
package unnamed;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AdIdConfig {

    /**
     * Always looks up the "lanmevia.mb32k" entry of secondaryKeys, whatever package is running.
     * That value is passed as the third argument to the stored setting
     * "adidnativefullsessionstart".
     */
    public static String getNativeFullSessionStart(Context context) {
        // The map lookup runs on every call, but the maps never change, so the value handed to
        // Preferences is the same each time; a key missing from secondaryKeys would hand
        // Preferences null instead.
        return Preferences.getString(context, "adidnativefullsessionstart", AdIdConfig.secondaryKeys.get("lanmevia.mb32k"));
    }


    /**
     * Uses the "lanmevia.mb32k" entry of fallbackKeys regardless of the running package, and needs
     * no Context.
     */
    public static String getAdKey() {
        // Returns the string put for "lanmevia.mb32k" into the map named elven, which the static
        // block wraps as fallbackKeys; a key absent from that map would make this return null
        // rather than throw.
        return AdIdConfig.fallbackKeys.get("lanmevia.mb32k");
    }


    /**
     * A hard-coded false with no field behind it, so callers get false on every call and no
     * setting can change that.
     */
    public static boolean isEnabled() {
        return false;
    }

    // Ad unit ids per application package; only some of these tables are kept in fields
    static {
        // MapsKt.hashMapOf builds a HashMap from the two pairs, and the following puts add four
        // more packages, giving six keys; putting a key a second time would overwrite its earlier
        // value rather than add an entry.
        HashMap<String, String> adKeys = MapsKt.hashMapOf(TuplesKt.to("lanmevia.mb32", "YOUR_AD_UNIT_ID"), TuplesKt.to("mb32u.music.player.free.download",
                "YOUR_AD_UNIT_ID"));
        adKeys.put("mb32j.fm.music.player.free.download", "YOUR_AD_UNIT_ID");
        adKeys.put("lanmevia.mb32k", "YOUR_AD_UNIT_ID");
        adKeys.put("mb32r.musica.gratis.music.player.free.download", "YOUR_AD_UNIT_ID");
        adKeys.put("lanmevia.mb32b", "YOUR_AD_UNIT_ID");
        Collections.unmodifiableMap(adKeys);


        HashMap<String, String> main = new HashMap<>();
        main.put("lanmevia.mb32", "YOUR_AD_UNIT_ID");
        main.put("mb32u.music.player.free.download", "YOUR_AD_UNIT_ID");
        main.put("mb32j.fm.music.player.free.download", "YOUR_AD_UNIT_ID");
        main.put("lanmevia.mb32k", "YOUR_AD_UNIT_ID");
        main.put("mb32r.musica.gratis.music.player.free.download", "YOUR_AD_UNIT_ID");
        main.put("lanmevia.mb32b", "YOUR_AD_UNIT_ID");

        Collections.unmodifiableMap(main);


        HashMap<String, String> secondary = new HashMap<>();
        secondary.put("lanmevia.mb32", "YOUR_AD_UNIT_ID");
        secondary.put("mb32u.music.player.free.download", "YOUR_AD_UNIT_ID");
        secondary.put("mb32j.fm.music.player.free.download", "YOUR_AD_UNIT_ID");
        secondary.put("lanmevia.mb32k", "YOUR_AD_UNIT_ID");
        secondary.put("mb32r.musica.gratis.music.player.free.download", "YOUR_AD_UNIT_ID");
        secondary.put("lanmevia.mb32b", "YOUR_AD_UNIT_ID");

        Collections.unmodifiableMap(secondary);


        HashMap<String, String> tertiary = new HashMap<>();
        tertiary.put("lanmevia.mb32", "YOUR_AD_UNIT_ID");
        tertiary.put("mb32u.music.player.free.download", "YOUR_AD_UNIT_ID");
        tertiary.put("mb32j.fm.music.player.free.download", "YOUR_AD_UNIT_ID");
        tertiary.put("lanmevia.mb32k", "YOUR_AD_UNIT_ID");
        tertiary.put("mb32r.musica.gratis.music.player.free.download", "YOUR_AD_UNIT_ID");
        tertiary.put("lanmevia.mb32b", "YOUR_AD_UNIT_ID");

        Collections.unmodifiableMap(tertiary);


        HashMap<String, String> quaternary = new HashMap<>();
        quaternary.put("lanmevia.mb32", "YOUR_AD_UNIT_ID");
        quaternary.put("mb32u.music.player.free.download", "YOUR_AD_UNIT_ID");
        quaternary.put("mb32j.fm.music.player.free.download", "YOUR_AD_UNIT_ID");
        quaternary.put("lanmevia.mb32k", "YOUR_AD_UNIT_ID");
        quaternary.put("mb32r.musica.gratis.music.player.free.download", "YOUR_AD_UNIT_ID");
        quaternary.put("lanmevia.mb32b", "YOUR_AD_UNIT_ID");

        Collections.unmodifiableMap(quaternary);


        HashMap<String, String> quinary = new HashMap<>();
        quinary.put("lanmevia.mb32", "YOUR_AD_UNIT_ID");
        quinary.put("mb32u.music.player.free.download", "YOUR_AD_UNIT_ID");
        quinary.put("mb32j.fm.music.player.free.download", "YOUR_AD_UNIT_ID");
        quinary.put("lanmevia.mb32k", "YOUR_AD_UNIT_ID");
        quinary.put("mb32r.musica.gratis.music.player.free.download", "YOUR_AD_UNIT_ID");
        quinary.put("lanmevia.mb32b", "YOUR_AD_UNIT_ID");

        Collections.unmodifiableMap(quinary);

        HashMap<String, String> sixth = new HashMap<>();
        sixth.put("lanmevia.mb32", "YOUR_AD_UNIT_ID");
        sixth.put("mb32u.music.player.free.download", "YOUR_AD_UNIT_ID");
        sixth.put("mb32j.fm.music.player.free.download", "YOUR_AD_UNIT_ID");
        sixth.put("lanmevia.mb32k", "YOUR_AD_UNIT_ID");
        sixth.put("mb32r.musica.gratis.music.player.free.download", "YOUR_AD_UNIT_ID");
        sixth.put("lanmevia.mb32b", "YOUR_AD_UNIT_ID");

        Collections.unmodifiableMap(sixth);


        // From this table on, "lanmevia.mb32" maps to an empty string, and here "lanmevia.mb32b"
        // does too; because the keys are present, a lookup of either returns that string rather
        // than null.
        HashMap<String, String> placeholder = new HashMap<>();
        placeholder.put("lanmevia.mb32", "");
        placeholder.put("mb32u.music.player.free.download", "YOUR_AD_UNIT_ID");
        placeholder.put("mb32j.fm.music.player.free.download", "YOUR_AD_UNIT_ID");
        placeholder.put("lanmevia.mb32k", "YOUR_AD_UNIT_ID");
        placeholder.put("mb32r.musica.gratis.music.player.free.download", "YOUR_AD_UNIT_ID");
        placeholder.put("lanmevia.mb32b", "");

        Collections.unmodifiableMap(placeholder);


        HashMap<String, String> placeholder2 = new HashMap<>();
        placeholder2.put("lanmevia.mb32", "");
        placeholder2.put("mb32u.music.player.free.download", "YOUR_AD_UNIT_ID");
        placeholder2.put("mb32j.fm.music.player.free.download", "YOUR_AD_UNIT_ID");
        placeholder2.put("lanmevia.mb32k", "YOUR_AD_UNIT_ID");
        placeholder2.put("mb32r.musica.gratis.music.player.free.download", "YOUR_AD_UNIT_ID");
        placeholder2.put("lanmevia.mb32b", "YOUR_AD_UNIT_ID");

        // primaryKeys is this map behind an unmodifiable view; placeholder2 is a local that
        // nothing else keeps, so after the block ends the view is the only way to reach these
        // entries, and put or remove on it throws UnsupportedOperationException.
        primaryKeys = Collections.unmodifiableMap(placeholder2);


        HashMap<String, String> placeholder4 = MapsKt.hashMapOf(TuplesKt.to("lanmevia.mb32", ""), TuplesKt.to("mb32u.music.player.free.download",
                "YOUR_AD_UNIT_ID"));
        placeholder4.put("mb32j.fm.music.player.free.download", "YOUR_AD_UNIT_ID");
        placeholder4.put("lanmevia.mb32k", "YOUR_AD_UNIT_ID");
        placeholder4.put("mb32r.musica.gratis.music.player.free.download", "YOUR_AD_UNIT_ID");
        // Of the published maps, only secondaryKeys has an empty value for "lanmevia.mb32b";
        // getNativeFullSessionStart reads "lanmevia.mb32k" from it, which holds a non-empty
        // string.
        placeholder4.put("lanmevia.mb32b", "");

        secondaryKeys = Collections.unmodifiableMap(placeholder4);


        HashMap<String, String> placeholder5 = MapsKt.hashMapOf(TuplesKt.to("lanmevia.mb32", ""), TuplesKt.to("mb32u.music.player.free.download",
                "YOUR_AD_UNIT_ID"));
        placeholder5.put("mb32j.fm.music.player.free.download", "YOUR_AD_UNIT_ID");
        placeholder5.put("lanmevia.mb32k", "YOUR_AD_UNIT_ID");
        placeholder5.put("mb32r.musica.gratis.music.player.free.download", "YOUR_AD_UNIT_ID");
        placeholder5.put("lanmevia.mb32b", "YOUR_AD_UNIT_ID");

        tertiaryKeys = Collections.unmodifiableMap(placeholder5);


        HashMap<String, String> placeholder6 = MapsKt.hashMapOf(TuplesKt.to("lanmevia.mb32", ""), TuplesKt.to("mb32u.music.player.free.download",
                "YOUR_AD_UNIT_ID"));
        placeholder6.put("mb32j.fm.music.player.free.download", "YOUR_AD_UNIT_ID");
        placeholder6.put("lanmevia.mb32k", "YOUR_AD_UNIT_ID");
        placeholder6.put("mb32r.musica.gratis.music.player.free.download", "YOUR_AD_UNIT_ID");
        placeholder6.put("lanmevia.mb32b", "YOUR_AD_UNIT_ID");

        // tertiaryKeys, quaternaryKeys, fallbackKeys and backupKeys end up with the same six
        // entries as primaryKeys, each in its own map, so Map.equals between any two of them is
        // true while == is false, and editing one table's literals leaves the others unchanged.
        quaternaryKeys = Collections.unmodifiableMap(placeholder6);


        HashMap<String, String> placeholder7 = MapsKt.hashMapOf(TuplesKt.to("lanmevia.mb32", ""), TuplesKt.to("mb32u.music.player.free.download",
                "YOUR_AD_UNIT_ID"));
        placeholder7.put("mb32j.fm.music.player.free.download", "YOUR_AD_UNIT_ID");
        placeholder7.put("lanmevia.mb32k", "YOUR_AD_UNIT_ID");
        placeholder7.put("mb32r.musica.gratis.music.player.free.download", "YOUR_AD_UNIT_ID");
        placeholder7.put("lanmevia.mb32b", "");

        Collections.unmodifiableMap(placeholder7);


        HashMap<String, String> placeholder8 = new HashMap<>();
        placeholder8.put("lanmevia.mb32", "");
        placeholder8.put("mb32u.music.player.free.download", "YOUR_AD_UNIT_ID");
        placeholder8.put("mb32j.fm.music.player.free.download", "YOUR_AD_UNIT_ID");
        placeholder8.put("lanmevia.mb32k", "YOUR_AD_UNIT_ID");
        placeholder8.put("mb32r.musica.gratis.music.player.free.download", "YOUR_AD_UNIT_ID");
        placeholder8.put("lanmevia.mb32b", "YOUR_AD_UNIT_ID");

        Collections.unmodifiableMap(placeholder8);


        HashMap<String, String> placeholder9 = new HashMap<>();
        placeholder9.put("lanmevia.mb32", "");
        placeholder9.put("mb32u.music.player.free.download", "YOUR_AD_UNIT_ID");
        placeholder9.put("mb32j.fm.music.player.free.download", "YOUR_AD_UNIT_ID");
        placeholder9.put("lanmevia.mb32k", "YOUR_AD_UNIT_ID");
        placeholder9.put("mb32r.musica.gratis.music.player.free.download", "YOUR_AD_UNIT_ID");
        placeholder9.put("lanmevia.mb32b", "YOUR_AD_UNIT_ID");

        Collections.unmodifiableMap(placeholder9);


        HashMap<String, String> tenth = new HashMap<>();
        tenth.put("lanmevia.mb32", "");
        tenth.put("mb32u.music.player.free.download", "YOUR_AD_UNIT_ID");
        tenth.put("mb32j.fm.music.player.free.download", "YOUR_AD_UNIT_ID");
        tenth.put("lanmevia.mb32k", "YOUR_AD_UNIT_ID");
        tenth.put("mb32r.musica.gratis.music.player.free.download", "YOUR_AD_UNIT_ID");
        tenth.put("lanmevia.mb32b", "");

        Collections.unmodifiableMap(tenth);


        HashMap<String, String> elven = new HashMap<>();
        elven.put("lanmevia.mb32", "");
        elven.put("mb32u.music.player.free.download", "YOUR_AD_UNIT_ID");
        elven.put("mb32j.fm.music.player.free.download", "YOUR_AD_UNIT_ID");
        elven.put("lanmevia.mb32k", "YOUR_AD_UNIT_ID");
        elven.put("mb32r.musica.gratis.music.player.free.download", "YOUR_AD_UNIT_ID");
        elven.put("lanmevia.mb32b", "YOUR_AD_UNIT_ID");

        fallbackKeys = Collections.unmodifiableMap(elven);


        HashMap<String, String> nativeFullKey = MapsKt.hashMapOf(TuplesKt.to("lanmevia.mb32", ""), TuplesKt.to("mb32u.music.player.free.download",
                "YOUR_AD_UNIT_ID"));
        nativeFullKey.put("mb32j.fm.music.player.free.download", "YOUR_AD_UNIT_ID");
        nativeFullKey.put("lanmevia.mb32k", "YOUR_AD_UNIT_ID");
        nativeFullKey.put("mb32r.musica.gratis.music.player.free.download", "YOUR_AD_UNIT_ID");
        nativeFullKey.put("lanmevia.mb32b", "YOUR_AD_UNIT_ID");

        // Being blank static finals, each of the six fields must be assigned exactly once in this
        // block; adding a second assignment or dropping one stops the class from compiling.
        backupKeys = Collections.unmodifiableMap(nativeFullKey);


        HashMap<String, String> nativeBannerKey = MapsKt.hashMapOf(TuplesKt.to("lanmevia.mb32", ""), TuplesKt.to("mb32u.music.player.free.download",
                "YOUR_AD_UNIT_ID"));
        nativeBannerKey.put("mb32j.fm.music.player.free.download", "YOUR_AD_UNIT_ID");
        nativeBannerKey.put("lanmevia.mb32k", "YOUR_AD_UNIT_ID");
        nativeBannerKey.put("mb32r.musica.gratis.music.player.free.download", "YOUR_AD_UNIT_ID");
        nativeBannerKey.put("lanmevia.mb32b", "");

        Collections.unmodifiableMap(nativeBannerKey);
    }

    /**
     * These are declared after the static block that assigns them, which Java allows only because
     * each use there is the left side of an assignment; reading one of them by simple name in that
     * block would not compile.
     */
    public static final Map<String, String> primaryKeys;
    public static final Map<String, String> secondaryKeys;
    public static final Map<String, String> tertiaryKeys;
    public static final Map<String, String> quaternaryKeys;
    public static final Map<String, String> fallbackKeys;
    public static final Map<String, String> backupKeys;
}
