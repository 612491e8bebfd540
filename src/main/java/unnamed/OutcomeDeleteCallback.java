/*
 * On a successful upload receipt, deletes the matching outcome event row from the local SQLite
 * table "outcome", matched by timestamp. A failed upload does nothing, so the row stays.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class OutcomeDeleteCallback implements ReceiptCallback {
    public final OutcomeUploader owner;
    public final OutcomeEvent event;

    public OutcomeDeleteCallback(OutcomeUploader owner, OutcomeEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void onSuccess(String response) {
        OutcomeSenderBase sender = owner.factory.getSender();
        OutcomeEvent eventToDelete = event;
        OutcomeStore store = sender.store;
        // Locks the store so the delete does not run alongside other code that locks the same
        // store.
        synchronized (store) {
            SQLiteDatabase writableDb = ((OutcomeDatabase) store.clock).getDatabase();
            try {
                writableDb.beginTransaction();
                // Every row with this timestamp is removed, so two events that share a timestamp
                // are both deleted.
                writableDb.delete("outcome", "timestamp = ?", new String[]{String.valueOf(eventToDelete.timestamp)});
                writableDb.setTransactionSuccessful();
            } catch (SQLiteException e) {
                Logger3.log(Logger3.LogLevel.ERROR, "Error deleting old outcome event records! ", e);
            } finally {
                if (writableDb != null) {
                    try {
                        // If setTransactionSuccessful was not reached, ending the transaction
                        // rolls the delete back.
                        writableDb.endTransaction();
                    } catch (SQLiteException e) {
                        Logger3.log(Logger3.LogLevel.ERROR, "Error closing transaction! ", e);
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {

    }
}
