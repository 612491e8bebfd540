/*
 * Stores and reads long values keyed by string in the Preference table. Inserts go through a
 * prepared statement inside a transaction, and a conflicting row is replaced. Reads run a
 * one-parameter query and map the first row to a Long.
 */
package unnamed;

import android.database.Cursor;

public final class PreferenceDaoImpl implements PreferenceDao {
    public final AppDatabase database;

    public final InsertionAdapter<KeyLongPair> insertionAdapter;

    public PreferenceDaoImpl(AppDatabase database) {
        this.database = database;
        this.insertionAdapter = new InsertionAdapter<KeyLongPair>(database) {
            @Override
            public String createQuery() {
                // On a constraint conflict the existing row is replaced rather than the insert
                // failing.
                return "INSERT OR REPLACE INTO `Preference` (`key`,`long_value`) VALUES (?,?)";
            }

            @Override
            public void bind(SqlStatement statement, Object entity) {
                // Parameters are numbered from 1; a null key or value binds SQL NULL.
                KeyLongPair value = (KeyLongPair) entity;
                final String key = value.key;
                if (key == null) {
                    statement.delegate.bindNull(1);
                } else {
                    statement.delegate.bindString(1, key);
                }
                final Long longValue = value.value;
                if (longValue == null) {
                    statement.delegate.bindNull(2);
                } else {
                    statement.delegate.bindLong(2, longValue);
                }
            }
        };
    }

    public void insert(KeyLongPair keyValue) {
        // The transaction is ended in finally and commits only if setTransactionSuccessful ran, so
        // an exception rolls the insert back.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(keyValue);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns null both when no row matches and when the stored value is NULL, so callers cannot
     * tell these apart.
     */
    public Long getLongValue(String key) {
        final RoomQuery _statement = RoomQuery.acquire("SELECT long_value FROM Preference where `key`=?", 1);
        if (key == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(database, _statement, false, null);
        try {
            final Long _result;
            if (_cursor.moveToFirst()) {
                final Long _tmp;
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(0);
                }
                _result = _tmp;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Done in finally so the cursor is closed and the acquired query released even if
            // reading throws.
            _cursor.close();
            _statement.release();
        }
    }
}
