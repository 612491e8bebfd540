/*
 * A shared stateless dialog listener that ignores every click; reuse INSTANCE instead of creating
 * new ones.
 */
package unnamed;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {

    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
