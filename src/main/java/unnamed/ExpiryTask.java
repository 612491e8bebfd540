/*
 * Timer callback that removes one key's entry from its owning PageCache, then notifies that
 * cache's listener.
 */
package unnamed;

import java.util.TimerTask;

public class ExpiryTask extends TimerTask {
   public final PageCache owner;
   public final CacheKey key;

   public ExpiryTask(PageCache owner, CacheKey key) {
      this.owner = owner;
      this.key = key;
   }

   @Override
   public void run() {
      final PageCache owner = this.owner;
      owner.entries.remove(key.id);
      owner.listener.onEntryRemoved();
   }
}
