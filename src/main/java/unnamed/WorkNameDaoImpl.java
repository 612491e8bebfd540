/*
 * Prepares inserts of WorkName rows, each pairing a name with a work spec ID, through an insertion
 * adapter tied to the given database.
 */
package unnamed;

public final class WorkNameDaoImpl implements WorkNameDao {
    public final AppDatabase database;
    public final EntityInsertionAdapter<WorkName> __insertionAdapterOfWorkName;

    public WorkNameDaoImpl(AppDatabase _db) {
        this.database = _db;
        this.__insertionAdapterOfWorkName = new EntityInsertionAdapter<WorkName>(_db) {
            @Override
            public String createQuery() {
                // INSERT OR IGNORE makes SQLite skip a row that breaks a uniqueness constraint
                // instead of failing the insert.
                return "INSERT OR IGNORE INTO `WorkName` (`name`,`work_spec_id`) VALUES (?,?)";
            }

            @Override
            public void bind(SqlStatement stmt, WorkName value) {
                // Null fields bind SQL NULL; parameter 1 is name and 2 is work_spec_id, matching
                // the column order in the query.
                if (value.name == null) {
                    stmt.delegate.bindNull(1);
                } else {
                    stmt.delegate.bindString(1, value.name);
                }
                if (value.workSpecId == null) {
                    stmt.delegate.bindNull(2);
                } else {
                    stmt.delegate.bindString(2, value.workSpecId);
                }
            }
        };
    }
}
