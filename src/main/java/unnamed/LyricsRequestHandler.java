/*
 * Handles the reply to a lyrics request and updates the lyrics views of a WindowMusicService. On
 * success it takes the HTML from the first lyrics div up to the next closing div, turns it into
 * styled text, and shows it with the query as the title. A failed request or any error while
 * parsing shows a no-results message instead. View changes are posted through postToHandler, and
 * nothing is done when the service has no lyrics view.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import lanmevia.mb32.player.WindowMusicService;
import lanmevia.mb32k.R;
import okhttp3.Request;
import okhttp3.Response;

public class LyricsRequestHandler extends NetworkResponseCallback {

	public final SongSearchCallback fragmentHolder;
	public final String query;

	public LyricsRequestHandler( SongSearchCallback fragment, Context context, String query) {
		super(context, true, false);
		this.fragmentHolder = fragment;
		this.query = query;
	}

	@Override
	public void handleFailure( String response,  Response info,  Throwable err) {
		super.handleFailure(response, info, err);
		if (this.fragmentHolder.service.lyricsView == null) return;
		postToHandler(() -> {
			WindowMusicService.updateLyricsSearchVisibility(fragmentHolder.service);

			fragmentHolder.service.lyricsView.setText(R.string.no_results_found);
			fragmentHolder.service.lyricsView.setVisibility(View.VISIBLE);
		});
	}

	@Override
	public void handleSuccess( String content,  Response info, Request headers) {
		super.handleSuccess(content, info, headers);
		if (this.fragmentHolder.service.lyricsView == null) return;
		try {
			String start = "<div class=\"lyrics\">";
			String end = "</div>";
			// If the lyrics div is missing, baseIndex is -1 and substring(-1, ...) throws, which
			// the catch below turns into the no-results message.
			int baseIndex = content.indexOf(start);
			int endIndex = content.indexOf(end, baseIndex);
			// The slice includes the opening div tag but not the closing one.
			String data = content.substring(baseIndex, endIndex);
			Spanned spanned = Html.fromHtml(data);
			String queryValue = query;

			postToHandler(() -> {
					fragmentHolder.service.lyricsView.setText(spanned);
					fragmentHolder.service.lyricsView.setVisibility(View.VISIBLE);
					fragmentHolder.service.lyricsTitle.setText(queryValue);
					fragmentHolder.service.lyricsTitle.setVisibility(View.VISIBLE);
					fragmentHolder.service.lyricsSearchButton.setVisibility(View.VISIBLE);
					fragmentHolder.service.lyricsSearchProgress.setVisibility(View.GONE);
			});
		} catch (Exception e) {
			// The error is reported before the fallback text is posted.
			ErrorReporter.getInstance().report(e);
			postToHandler(() -> {
					WindowMusicService.updateLyricsSearchVisibility(fragmentHolder.service);
					fragmentHolder.service.lyricsView.setText(R.string.no_results_found);
					fragmentHolder.service.lyricsView.setVisibility(View.VISIBLE);
			});
		}
	}
}
