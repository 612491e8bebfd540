/*
 * Handles a click on the playlist-created hint: it hides the current pop-info view, logs the
 * click, dismisses MainPage overlays and opens the named playlist in a SongFragment. Expanded
 * hints look the playlist up by name and show the fragment; collapsed ones look it up by name and
 * sourceId and start loading and playing it.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.info.PopInfoView;
import lanmevia.mb32.utils.MixerBoxUtils;

public class PlaylistHintClickListener implements View.OnClickListener {

	public final PopInfoView popInfoView;
	public final String playlistName;
	public final boolean expanded;
	public final String sourceId;

	public PlaylistHintClickListener(PopInfoView popInfoView, String playlistName, boolean expanded, String sourceId) {
		this.popInfoView = popInfoView;
		this.playlistName = playlistName;
		this.expanded = expanded;
		this.sourceId = sourceId;
	}

	@Override
	public void onClick(View v) {
		popInfoView.hideCurrentView();
		popInfoView.currentView = null;

		Context context = popInfoView.context;
		// A null context stops here, after the hint has already been hidden.
		if (context == null) {return;}
		MixerBoxUtils.logEvent(context, "ClickPlaylistCreatedHint", null);
		// The context must be a MainPage, or this cast throws.
		MainPage mainPage = (MainPage) popInfoView.context;
		mainPage.dismissOverlays();
		ListeningTracker.BrowsingPage browsingPage = ListeningTracker.BrowsingPage.BROWSING_PAGE_PLAYLISTS;
		SongFragment fragment = mainPage.openSongFragment(playlistName, expanded, browsingPage);
		if (expanded) {
			fragment.playlist = mainPage.getPlaylist(playlistName);
			MixerBoxUtils.showFragment(popInfoView.context, playlistName, false, fragment, 0);
		} else {
			fragment.playlist = mainPage.getPlaylist(playlistName, sourceId);
			fragment.loadAndPlay(playlistName, -1, -1, false);
		}
	}
}
