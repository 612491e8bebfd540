/*
 * Holds what one constraints command needs: the context, the start id, the dispatcher, and a zr
 * built from the context and the dispatcher's config when the handler is created.
 */
package unnamed;

import android.content.Context;

public class ConstraintsCmdHandler {
    public static final String TAG = LogTags.create("ConstraintsCmdHandler");
    public final Context context;
    public final zr constraintsController;
    public final int startId;
    public final CommandDispatcher dispatcher;

    public ConstraintsCmdHandler(Context context, int startId, CommandDispatcher dispatcher) {
        this.context = context;
        this.startId = startId;
        this.dispatcher = dispatcher;
        this.constraintsController = new zr(context, dispatcher.config, null);
    }
}
