/*
 * Shows or hides the music service's no-network view as a Runnable, so the change can be queued
 * and applied later.
 */
package unnamed;

import android.view.View;

import lanmevia.mb32.player.WindowMusicService;

public class VisibilityTask implements Runnable
{
    public final WindowMusicService service;
    public final boolean visible;

    public VisibilityTask(WindowMusicService service, boolean visible)
    {
        this.service = service;
        this.visible = visible;
    }

    @Override
    public void run()
    {
        service.noNetworkView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
