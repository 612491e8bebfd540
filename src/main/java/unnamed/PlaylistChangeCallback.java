/*
 * OkHttp callback for a playlist request. On a response it reads "mChangePlaylist" from the JSON
 * body, stores it on the playlist's database row and in the owner's playlistTitles map, reports
 * success, and then fetches that playlist's songs for the given position. A network failure, or
 * any exception while reading, parsing or writing, reports failure and stops there.
 */
package unnamed;

import java.io.IOException;

import org.json.JSONObject;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

public class PlaylistChangeCallback implements Callback {
    public final PlaylistSync owner;
    public final String playlistId;
	public final int position;
	
	public PlaylistChangeCallback (PlaylistSync owner, String playlistId, int position) {
        this.owner = owner;
		this.playlistId = playlistId;
		this.position = position;
	}
	
	@Override
	public void onFailure(Call call, IOException e) {
		PlaylistSync.onTaskFinished(owner, false);
	}
	
	@Override
	public void onResponse(Call call, Response response) throws IOException {
		// If the body can't be parsed or lacks "mChangePlaylist", the task is reported as
		// failed and no song fetch is made.
		String token = "";
		try {
			final String jsonData = response.body().string();
            JSONObject json = new JSONObject(jsonData);
			
			token = json.getString ("mChangePlaylist");
			
			String uuid = owner.database.findPlaylistKey(playlistId, true);
			// An empty key skips only the database update. The map update, success report and song
			// fetch still run.
			if (uuid.length() > 0) {
                owner.database.updatePlaylistChange(uuid, playlistId, token);
			}
		} catch (Exception e) {
			e.printStackTrace();
			PlaylistSync.onTaskFinished(owner, false);
			return;
		}
        owner.playlistTitles.put(playlistId, token);
		PlaylistSync.onTaskFinished(owner, true);
		PlaylistSync.fetchPlaylistSongs(owner, position, token, true);
	}
}
