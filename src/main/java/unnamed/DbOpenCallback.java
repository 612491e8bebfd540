/*
 * Wraps one SQLiteDatabase as an SqlEventStore operation so prepareDatabase can run through that
 * operation interface; the operation yields no result.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class DbOpenCallback implements SqlEventStore.Operation {
    public final SQLiteDatabase database;

    public DbOpenCallback(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public final Object run() {
        SqlEventStore.prepareDatabase(database);
        return null;
    }
}
