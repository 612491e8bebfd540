/*
 * On click, resets the window service's web player. It hides the video switch and makes the web
 * view fully opaque. It then clears the loaded and ready flags before loading the player page
 * again.
 */
package unnamed;

import android.view.View;

import lanmevia.mb32.player.WindowMusicService;

public class MusicServiceClickListener implements View.OnClickListener
{
    public final WindowMusicService service;

    public MusicServiceClickListener(WindowMusicService service)
    {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        WindowMusicService player = service;
        player.videoSwitch.setVisibility(View.INVISIBLE);
        player.playerWebView.setAlpha(1);
        player.playerLoaded = false;
        player.playerReady = false;
        WindowMusicService.loadScript(player, "https://static.tunes.example/android/yt_android.min.b.v13.html");
    }
}
