/*
 * Data access for the WorkTag table, which links tags to work spec ids. An insertion adapter
 * writes rows with INSERT OR IGNORE, and a query lists the distinct tags for one work spec id.
 */
package unnamed;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class WorkTagDao implements WorkTagStore {
    public final AppDatabase database;
    public final InsertionAdapter<WorkTagEntity> insertionAdapter;

    public WorkTagDao(AppDatabase database) {
      this.database = database;
      this.insertionAdapter = new InsertionAdapter<WorkTagEntity>(database) {
        @Override
        public String createQuery() {
          // OR IGNORE turns an insert that breaks a table constraint into a silent no-op instead
          // of an error.
          return "INSERT OR IGNORE INTO `WorkTag` (`tag`,`work_spec_id`) VALUES (?,?)";
        }

        @Override
        public void bind(SqlStatement statement, WorkTagEntity entity) {
          String string1 = entity.tag;
          // Null fields are bound as SQL NULL, and binding follows the tag, then work_spec_id
          // column order of the query.
          if (string1 == null)
            statement.compiledStatement.bindNull(1);
          else
            statement.compiledStatement.bindString(1, string1);
          string1 = entity.workSpecId;
          if (string1 == null)
            statement.compiledStatement.bindNull(2);
          else {
            statement.compiledStatement.bindString(2, string1);
            return;
          }
        }
      };
    }

    public List<String> getTagsForWorkSpecId(String workSpecId) {
      RoomQuery statement = RoomQuery.acquire("SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?", 1);
      if (workSpecId == null) {
        statement.bindNull(1);
      } else {
        statement.bindString(1, workSpecId);
      }
      database.assertNotMainThread();
      Cursor cursor = DbUtil.query(database, statement, false, null);
      try {
        // The cursor's count presizes the list, and tags are read from column 0 in cursor order.
        ArrayList<String> result = new ArrayList<String>(cursor.getCount());
        while (cursor.moveToNext()) {
          result.add(cursor.getString(0));
        }
        return result;
      } finally {
        cursor.close();
        statement.release();
      }
    }
  }
