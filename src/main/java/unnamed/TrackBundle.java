/*
 * Plain holder pairing a track's stream information with its song information; both public fields
 * start out null.
 */
package unnamed;

public class TrackBundle {
    public StreamInfo stream;
    public SongInfo info;
}
