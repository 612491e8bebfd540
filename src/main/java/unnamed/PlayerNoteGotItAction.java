package unnamed;

import lanmevia.mb32.MyApplication;
import lanmevia.mb32.utils.MixerBoxUtils;

/**
 * "Got it" on the player note: logs the choice (the note closes itself and is shown once).
 */
public class PlayerNoteGotItAction implements Runnable {
    @Override
    public void run() {
        MixerBoxUtils.logEvent(MyApplication.appContext, "ClickGotItOfMultitaskingDialog", null);
    }
}
