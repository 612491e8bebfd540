/*
 * A single shared touch listener that passes every touch event to WindowMusicService.consumeTouch
 * and reports it as handled.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import lanmevia.mb32.player.WindowMusicService;

public final class MusicTouchListener implements View.OnTouchListener {

	public static final MusicTouchListener instance = new MusicTouchListener();

	private MusicTouchListener() {}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		WindowMusicService.consumeTouch(view, event);
		// Returning true consumes the event, so the view's own click and long-press handling never
		// sees it.
		return true;
	}
}
