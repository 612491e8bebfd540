/*
 * Interface for a player that reports whether it is enabled, accepts tracks and takes a title.
 */
package unnamed;

public interface PlaybackController {
    boolean isEnabled();
    void addTracks(FilterItem... items);
    void setTitle(String title);
}
