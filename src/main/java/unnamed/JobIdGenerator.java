/*
 * Hands out job ids from a counter stored in WorkDatabase preferences. nextIdForKey reads the
 * stored value inside a transaction, writes back the next value and returns the old one.
 * allocateJobId serialises callers on the class monitor and keeps results within [min, max].
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

public class JobIdGenerator {

  public final WorkDatabase database;

  public JobIdGenerator(WorkDatabase database) {
    this.database = database;
  }

  public final int nextIdForKey(String key) {
    database.beginTransaction();
    try {
      Long preference = ((PreferenceStoreImpl) database.preferenceDao()).getLongValue(key);
      int currentId = preference != null ? preference.intValue() : 0;
      // Wraps to 0 after Integer.MAX_VALUE instead of overflowing to a negative id.
      int nextId = (currentId != Integer.MAX_VALUE) ? (currentId + 1) : 0;

      ((PreferenceStoreImpl) database.preferenceDao()).insertPreference(new PreferenceEntry(key, nextId));
      database.setTransactionSuccessful();

      return currentId;
    } finally {
      database.endTransaction();
    }
  }

  public int allocateJobId(int min, int max) {
    synchronized (JobIdGenerator.class) {
      int nextId = nextIdForKey("next_job_scheduler_id");
      if (nextId >= min && nextId <= max) {
        return nextId;
      }
      // out of range: restart the sequence at min
      ((PreferenceStoreImpl) database.preferenceDao()).insertPreference(new PreferenceEntry(
          "next_job_scheduler_id",
          min + 1));
      return min;
    }
  }
}
