package unnamed;

import java.util.Comparator;

import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;

/**
 * Orders a queue of songs like the song list shows them: by name ascending or descending,
 * ignoring case. Any other order keeps the list as it is. The service argument is not kept.
 */
public class SongOrderComparator implements Comparator<SongItem> {
    public final SortOrder order;

    public SongOrderComparator(MixerBoxMusicPlayerService service, SortOrder order) {
        this.order = order;
    }

    @Override
    public int compare(SongItem a, SongItem b) {
        if (order == SortOrder.NAME_ASCENDING) {
            return a.name.compareToIgnoreCase(b.name);
        } else if (order == SortOrder.NAME_DESCENDING) {
            return -a.name.compareToIgnoreCase(b.name);
        }
        return 0;
    }
}
