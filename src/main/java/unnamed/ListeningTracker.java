/*
 * Classifies where a listening session started by turning the current page, the page the user came
 * from and how playback was launched into a listening-entry category. setBrowsingPage stores the
 * new page, clears the entry, then picks an entry mostly from the current page. For pages
 * reachable from several places it consults the previous page or the play type instead. The page,
 * the entry, a map of song entries and two status flags are public fields that outside code reads
 * and sets directly; nothing in this class reads the map or the flags.
 */
package unnamed;

import java.util.HashMap;

import lanmevia.mb32.classes.SongItem;

public class ListeningTracker {
    /**
     * Keyed by strings chosen by callers; this class never adds to or reads the map, so its keys
     * and contents depend wholly on outside code.
     */
    public HashMap<String, SongEntry> entries  =   new HashMap<>();

    /**
     * These defaults hold until the first setBrowsingPage call; OTHERS has no branch in that
     * method, so passing it again also yields an UNDEFINED entry.
     */
    public BrowsingPage browsingPage = BrowsingPage.BROWSING_PAGE_OTHERS;
    public ListeningEntry listeningEntry = ListeningEntry.LISTENING_ENTRY_UNDEFINED;

    /**
     * Both flags start false and are only changed by outside code; no method here checks them.
     */
    public boolean loaded  =   false;
    public boolean ready   =   false;

    /**
     * Pages without a branch, such as TV, MORE or LEADERBOARD, and branches whose inner conditions
     * all fail, leave the entry UNDEFINED.
     */
    public void setBrowsingPage(WindowPlayType windowPlayType, BrowsingPage nowPage, BrowsingPage previousPage) {
        browsingPage = nowPage;
        // The reset is what makes partial branches safe: without it, a call such as ARTIST with an
        // ALBUM play type would keep whatever entry the previous call left.
        listeningEntry = ListeningEntry.LISTENING_ENTRY_UNDEFINED;
        if (nowPage == BrowsingPage.BROWSING_PAGE_MY_PLAYLIST) {
            listeningEntry = ListeningEntry.LISTENING_ENTRY_MY_PLAYLIST;
        } else if (nowPage == BrowsingPage.BROWSING_PAGE_MY_SUBSCRIPTION) {
            // A subscription counts as such only when reached from PLAYLISTS; otherwise the call
            // is redone as SONG_GENERAL with the same origin, which also rewrites browsingPage.
            // Example: MY_SUBSCRIPTION from SEARCH with a PLAYLIST play type ends with page
            // SONG_GENERAL and entry SEARCH_PLAYLIST.
            if (previousPage != BrowsingPage.BROWSING_PAGE_PLAYLISTS) {
                setBrowsingPage(windowPlayType, BrowsingPage.BROWSING_PAGE_SONG_GENERAL, previousPage);
                // Returning stops the SUBSCRIPTION assignment below from overwriting the entry
                // chosen by the redone call; the redone call cannot recurse again because the
                // SONG_GENERAL branch never calls back.
                return;
            }
            listeningEntry = ListeningEntry.LISTENING_ENTRY_MY_SUBSCRIPTION;
        } else if (nowPage == BrowsingPage.BROWSING_PAGE_HISTORY) {
            listeningEntry = ListeningEntry.LISTENING_ENTRY_HISTORY;
        } else if (nowPage == BrowsingPage.BROWSING_PAGE_MP3) {
            listeningEntry = ListeningEntry.LISTENING_ENTRY_MP3;
        } else if (nowPage == BrowsingPage.BROWSING_PAGE_ARTIST) {
            // Only radio and single-music play types map here; ARTIST with an album, playlist or
            // undefined play type stays UNDEFINED.
            if (windowPlayType == WindowPlayType.WINDOW_PLAY_TYPE_RADIO) {
                listeningEntry = ListeningEntry.LISTENING_ENTRY_ARTIST_RADIO;
            } else if (windowPlayType == WindowPlayType.WINDOW_PLAY_TYPE_SINGLE_MUSIC) {
                listeningEntry = ListeningEntry.LISTENING_ENTRY_ARTIST_MUSIC;
            }
        } else if (nowPage == BrowsingPage.BROWSING_PAGE_SEARCH) {
            listeningEntry = ListeningEntry.LISTENING_ENTRY_SEARCH_MUSIC;
        } else if (nowPage == BrowsingPage.BROWSING_PAGE_FOR_YOU) {
            listeningEntry = ListeningEntry.LISTENING_ENTRY_FOR_YOU_MUSIC;
        } else if (nowPage == BrowsingPage.BROWSING_PAGE_GENRE) {
            // Genre pages produce an entry only for radio play; other play types stay UNDEFINED.
            if (windowPlayType == WindowPlayType.WINDOW_PLAY_TYPE_RADIO) {
                listeningEntry = ListeningEntry.LISTENING_ENTRY_GENRE_RADIO;
            }
        } else if (nowPage == BrowsingPage.BROWSING_PAGE_DISCOVER) {
            // the discover page itself leaves the entry undefined
        } else if (nowPage == BrowsingPage.BROWSING_PAGE_PUSH) {
            listeningEntry = ListeningEntry.LISTENING_ENTRY_PUSH;
        } else if (nowPage == BrowsingPage.BROWSING_PAGE_URL) {
            listeningEntry = ListeningEntry.LISTENING_ENTRY_URL;
        } else if (nowPage == BrowsingPage.BROWSING_PAGE_RECOMMENDED) {
            // A recommended list inherits the category of the page it was opened from; any origin
            // other than these three leaves UNDEFINED.
            if (previousPage == BrowsingPage.BROWSING_PAGE_SEARCH) {
                listeningEntry = ListeningEntry.LISTENING_ENTRY_SEARCH_MUSIC;
            } else if (previousPage == BrowsingPage.BROWSING_PAGE_ARTIST) {
                listeningEntry = ListeningEntry.LISTENING_ENTRY_ARTIST_MUSIC;
            } else if (previousPage == BrowsingPage.BROWSING_PAGE_FOR_YOU) {
                listeningEntry = ListeningEntry.LISTENING_ENTRY_FOR_YOU_MUSIC;
            }
        } else if (nowPage == BrowsingPage.BROWSING_PAGE_SONG_GENERAL || nowPage == BrowsingPage.BROWSING_PAGE_SONG_MIX) {
            // Song lists are classed by origin. For FOR_YOU, GENRE and DISCOVER the play type is
            // ignored. From ARTIST or SEARCH it must be ALBUM or PLAYLIST. Example: SONG_MIX from
            // SEARCH gives SEARCH_MIX with a PLAYLIST play type but SEARCH_ALBUM with an ALBUM
            // one.
            if (previousPage == BrowsingPage.BROWSING_PAGE_ARTIST) {
                if (windowPlayType == WindowPlayType.WINDOW_PLAY_TYPE_ALBUM) {
                    listeningEntry = ListeningEntry.LISTENING_ENTRY_ARTIST_ALBUM;
                } else if (windowPlayType == WindowPlayType.WINDOW_PLAY_TYPE_PLAYLIST) {
                    listeningEntry = ListeningEntry.LISTENING_ENTRY_ARTIST_PLAYLIST;
                }
            } else if (previousPage == BrowsingPage.BROWSING_PAGE_SEARCH) {
                if (windowPlayType == WindowPlayType.WINDOW_PLAY_TYPE_ALBUM) {
                    listeningEntry = ListeningEntry.LISTENING_ENTRY_SEARCH_ALBUM;
                } else if (windowPlayType == WindowPlayType.WINDOW_PLAY_TYPE_PLAYLIST) {
                    if (nowPage == BrowsingPage.BROWSING_PAGE_SONG_GENERAL) {
                        listeningEntry = ListeningEntry.LISTENING_ENTRY_SEARCH_PLAYLIST;
                    } else if (nowPage == BrowsingPage.BROWSING_PAGE_SONG_MIX) {
                        listeningEntry = ListeningEntry.LISTENING_ENTRY_SEARCH_MIX;
                    }
                }
            } else if (previousPage == BrowsingPage.BROWSING_PAGE_FOR_YOU) {
                listeningEntry = ListeningEntry.LISTENING_ENTRY_FOR_YOU_PLAYLIST;
            } else if (previousPage == BrowsingPage.BROWSING_PAGE_GENRE) {
                listeningEntry = ListeningEntry.LISTENING_ENTRY_GENRE_PLAYLIST;
            } else if (previousPage == BrowsingPage.BROWSING_PAGE_DISCOVER) {
                listeningEntry = ListeningEntry.LISTENING_ENTRY_DISCOVER_PLAYLIST;
            }
        } else if (nowPage == BrowsingPage.BROWSING_PAGE_SONG_DIRECT) {
            // A song opened directly has no specific category and is filed under OTHERS.
            listeningEntry = ListeningEntry.LISTENING_ENTRY_OTHERS;
        } else if (nowPage == BrowsingPage.BROWSING_PAGE_PAGE) {
            // PAGE and RADIO_STATION both map to the same RADIO_STATION entry, so the entry alone
            // cannot tell them apart.
            listeningEntry = ListeningEntry.LISTENING_ENTRY_RADIO_STATION;
        } else if (nowPage == BrowsingPage.BROWSING_PAGE_SEARCHONBOARDING) {
            listeningEntry = ListeningEntry.LISTENING_ENTRY_SEARCHONBOARDING;
        } else if (nowPage == BrowsingPage.BROWSING_PAGE_ADDSONGPAGE) {
            listeningEntry = ListeningEntry.LISTENING_ENTRY_ADDSONGPAGE;
        } else if (nowPage == BrowsingPage.BROWSING_PAGE_SEARCH_PODCAST) {
            listeningEntry = ListeningEntry.LISTENING_ENTRY_SEARCH_PODCAST;
        } else if (nowPage == BrowsingPage.BROWSING_PAGE_PODCASTS) {
            listeningEntry = ListeningEntry.LISTENING_ENTRY_PODCAST;
        } else if (nowPage == BrowsingPage.BROWSING_PAGE_RADIO_STATION) {
            listeningEntry = ListeningEntry.LISTENING_ENTRY_RADIO_STATION;
        }
    }

    /**
     * RECOMMEND and RECOMMENDED are distinct constants, and only RECOMMENDED has a branch in
     * setBrowsingPage.
     */
    public enum BrowsingPage {
        BROWSING_PAGE_UNDEFINED,
        BROWSING_PAGE_PLAYLISTS,
        BROWSING_PAGE_FOR_YOU,
        BROWSING_PAGE_DISCOVER,
        BROWSING_PAGE_TV,
        BROWSING_PAGE_MORE,
        BROWSING_PAGE_SOCIAL_FEED,
        BROWSING_PAGE_RECOMMEND,
        BROWSING_PAGE_MY_PLAYLIST,
        BROWSING_PAGE_MY_SUBSCRIPTION,
        BROWSING_PAGE_HISTORY,
        BROWSING_PAGE_MP3,
        BROWSING_PAGE_LEADERBOARD,
        BROWSING_PAGE_EDITINFO,
        BROWSING_PAGE_COMMENTS,
        BROWSING_PAGE_RECOMMENDED,
        BROWSING_PAGE_SONG_GENERAL,
        BROWSING_PAGE_SONG_MIX,
        BROWSING_PAGE_EXPORT,
        BROWSING_PAGE_IMPORT,
        BROWSING_PAGE_SONG_DIRECT,
        BROWSING_PAGE_VECTOR,
        BROWSING_PAGE_ARTIST,
        BROWSING_PAGE_GENRE,
        BROWSING_PAGE_SEARCH,
        BROWSING_PAGE_SEARCH_PODCAST,
        BROWSING_PAGE_PAGE,
        BROWSING_PAGE_PLAYLIST_HISTORY,
        BROWSING_PAGE_RADIO_STATION,
        BROWSING_PAGE_EPISODE,
        BROWSING_PAGE_PUSH,
        BROWSING_PAGE_URL,
        BROWSING_PAGE_OTHERS,
        BROWSING_PAGE_AD,
        BROWSING_PAGE_ADDSONGPAGE,
        BROWSING_PAGE_SEARCHONBOARDING,
        BROWSING_PAGE_DJPAGE,
        BROWSING_PAGE_FIND_MISSING_SONGS,
        BROWSING_PAGE_PODCASTS,
        BROWSING_PAGE_LIKED_PLAYLIST,
        BROWSING_PAGE_LIKED_ARTIST
    }

    /**
     * Only the ARTIST, GENRE, SONG_GENERAL and SONG_MIX branches consult the play type; every
     * other page ignores it.
     */
    public enum WindowPlayType {
        WINDOW_PLAY_TYPE_UNDEFINED,
        WINDOW_PLAY_TYPE_SINGLE_MUSIC,
        WINDOW_PLAY_TYPE_PLAYLIST,
        WINDOW_PLAY_TYPE_ALBUM,
        WINDOW_PLAY_TYPE_RADIO
    }

    /**
     * CONTINUE_PLAY, WIDGET and SOCIAL_FEED are never assigned by setBrowsingPage, so they can
     * only come from direct writes to listeningEntry.
     */
    public enum ListeningEntry {
        LISTENING_ENTRY_UNDEFINED,
        LISTENING_ENTRY_MY_PLAYLIST,
        LISTENING_ENTRY_MY_SUBSCRIPTION,
        LISTENING_ENTRY_HISTORY,
        LISTENING_ENTRY_MP3,
        LISTENING_ENTRY_ARTIST_RADIO,
        LISTENING_ENTRY_ARTIST_ALBUM,
        LISTENING_ENTRY_ARTIST_PLAYLIST,
        LISTENING_ENTRY_ARTIST_MUSIC,
        LISTENING_ENTRY_SEARCH_ALBUM,
        LISTENING_ENTRY_SEARCH_PLAYLIST,
        LISTENING_ENTRY_SEARCH_MUSIC,
        LISTENING_ENTRY_SEARCH_MIX,
        LISTENING_ENTRY_FOR_YOU_MUSIC,
        LISTENING_ENTRY_FOR_YOU_PLAYLIST,
        LISTENING_ENTRY_GENRE_RADIO,
        LISTENING_ENTRY_GENRE_PLAYLIST,
        LISTENING_ENTRY_DISCOVER_PLAYLIST,
        LISTENING_ENTRY_PUSH,
        LISTENING_ENTRY_URL,
        LISTENING_ENTRY_CONTINUE_PLAY,
        LISTENING_ENTRY_WIDGET,
        LISTENING_ENTRY_RADIO_STATION,
        LISTENING_ENTRY_OTHERS,
        LISTENING_ENTRY_SEARCHONBOARDING,
        LISTENING_ENTRY_ADDSONGPAGE,
        LISTENING_ENTRY_SOCIAL_FEED,
        LISTENING_ENTRY_PODCAST,
        LISTENING_ENTRY_SEARCH_PODCAST
    }

    /**
     * As a non-static inner class, each instance is tied to an enclosing tracker and must be
     * created through one, for example tracker.new SongEntry(song, 0); the index is stored as
     * given with no range check.
     */
    public class SongEntry {
        public SongItem song;
        public int index;
        public SongEntry(SongItem songItem, int indexIn) {
            song = songItem;
            index = indexIn;
        }
    }

    /**
     * True while the car-mode screen is in use; listening traces report it as isCarMode.
     */
    public boolean carMode = false;
}
