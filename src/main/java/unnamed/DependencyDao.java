/*
 * Stores and queries prerequisite links between work items in the Dependency table through the
 * given database. An insertion adapter writes (work_spec_id, prerequisite_id) pairs, and two read
 * queries look the links up from either side. Each query binds its one argument, checks the
 * database is not in a suspending transaction, runs, and closes its cursor and releases its query
 * object in a finally block, even when reading fails.
 */
package unnamed;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class DependencyDao implements DependencyQueries {
    public final TouchIdTask database;
    public final InsertionAdapter<Dependency> __insertionAdapterOfDependency;

    public DependencyDao(TouchIdTask workDatabase_Impl) {
        super();
        this.database = workDatabase_Impl;
        this.__insertionAdapterOfDependency = new InsertionAdapter<Dependency>(workDatabase_Impl) {
            @Override
            public String createQuery() {
                // OR IGNORE skips a row that would break a table constraint instead of failing the
                // insert.
                return "INSERT OR IGNORE INTO `Dependency` (`work_spec_id`,`prerequisite_id`) VALUES (?,?)";
            }

            @Override
            public void bind(SqlStatement supportSQLiteStatement, Dependency dependency) {
                String str = dependency.workSpecId;
                // Parameter 1 is work_spec_id and 2 is prerequisite_id, matching the column order
                // of the INSERT; a null id is bound as SQL NULL.
                if (str == null) {
                    supportSQLiteStatement.compiled.bindNull(1);
                } else {
                    supportSQLiteStatement.compiled.bindString(1, str);
                }
                String str2 = dependency.prerequisiteId;
                if (str2 == null) {
                    supportSQLiteStatement.compiled.bindNull(2);
                } else {
                    supportSQLiteStatement.compiled.bindString(2, str2);
                }
            }
        };
    }

    /**
     * Returns, in cursor order, the work_spec_id of each row whose prerequisite_id equals the
     * argument; no match gives an empty list.
     */
    public List<String> getDependentWorkIds(String str) {
        RoomQuery acquire = RoomQuery.acquire("SELECT work_spec_id FROM dependency WHERE prerequisite_id=?", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DbUtil.query(this.database, acquire, false, null);
        try {
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(0));
            }
            return arrayList;
        } finally {
            cursor.close();
            acquire.release();
        }
    }

    public boolean hasCompletedPrerequisites(String str) {
        boolean result = false;
        // COUNT(*)=0 yields 1 when none of this work's prerequisites is a workspec with a state
        // other than 2; e.g. prerequisites in states 2 and 2 give count 0, value 1, true, while
        // one in state 0 gives 0 and false. Work with no dependency rows also gives true.
        RoomQuery acquire = RoomQuery.acquire("SELECT COUNT(*)=0 FROM dependency WHERE work_spec_id=? AND prerequisite_id IN (SELECT id FROM workspec WHERE state!=2)", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DbUtil.query(this.database, acquire, false, null);
        try {
            // With no result row, result stays false.
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0) != 0;
            }
            return result;
        } finally {
            cursor.close();
            acquire.release();
        }
    }
}
