package unnamed;

import java.util.ArrayList;
import java.util.Locale;

import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;

/**
 * Takes the text typed in the song page's search dialog: the page then shows only the loaded songs
 * whose title or artist contains it (any case), with the text as its title. Empty text shows all.
 */
public class SearchCallback implements NameInputListener {
    public final SongFragment fragment;

    public SearchCallback(SongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInput(String text) {
        if (fragment.getActivity() == null) return;
        String query = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        fragment.playlist.searchText = query.isEmpty() ? "" : text.trim();
        ArrayList<SongItem> matches = new ArrayList<>();
        for (SongItem song : fragment.songState.songs) {
            String name = song.name == null ? "" : song.name.toLowerCase(Locale.ROOT);
            String artist = song.artist == null ? "" : song.artist.toLowerCase(Locale.ROOT);
            if (query.isEmpty() || name.contains(query) || artist.contains(query)) {
                matches.add(song);
            }
        }
        fragment.songs = matches;
        ArrayList<ContainerItem> rows = new ArrayList<>();
        for (SongItem song : matches) {
            rows.add(song.createPlayerItem(fragment.getActivity()));
        }
        fragment.showItems(rows);
    }
}
