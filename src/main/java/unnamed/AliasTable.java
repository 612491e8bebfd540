package unnamed;

/**
 * The user's aliases of songs (title) and artists, kept in the local store's tableAlias.
 */
public class AliasTable {
    /** Which field an alias replaces; the ordinal is its key in MainPage.aliasMap. */
    public enum AliasType {
        ALIAS_TYPE_SONG,
        ALIAS_TYPE_ARTIST
    }
}
