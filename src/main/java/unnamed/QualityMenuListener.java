package unnamed;

import lanmevia.mb32.player.WindowMusicService;

/**
 * A choice in the window player's quality menu: the menu item's index is the index into
 * service.qualityOptions. The choice becomes selectedQuality and the player page is asked to
 * play at that quality.
 */
public class QualityMenuListener implements IntCallback {
    public final WindowMusicService service;

    public QualityMenuListener(WindowMusicService service) {
        this.service = service;
    }

    @Override
    public void onValue(int value) {
        String[] options = service.qualityOptions;
        if (options == null || value < 0 || value >= options.length) return;
        service.selectedQuality = options[value];
        WindowMusicService.loadScript(service, "javascript:setPlaybackQuality('" + options[value] + "')");
    }
}
