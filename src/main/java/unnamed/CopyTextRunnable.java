/*
 * Runnable that puts its text on the system clipboard as a plain-text clip, then shows the copied
 * message on the holder's activity, which must be set when run executes.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import lanmevia.mb32.utils.MixerBoxUtils;

public class CopyTextRunnable implements Runnable {
    public final String text;
    public final ActivityHolder holder;

    public CopyTextRunnable(ActivityHolder holder, String text) {
        this.holder = holder;
        this.text = text;
    }

    @Override
    public void run() {
        ClipboardManager clipboard = (ClipboardManager) holder.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label only describes the clip; the text is what a paste returns.
        ClipData clip = ClipData.newPlainText("simple text", text);
        clipboard.setPrimaryClip(clip);
        MixerBoxUtils.showCopiedMessage(holder.activity);
    }
}
