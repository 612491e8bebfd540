/*
 * On expire, reports slow and cacheKey to the connection's observer, then calls pendingIds.remove
 * with slow while holding the connection's lock, and returns -1.
 */
package unnamed;

public final class ExpireTask extends BaseTask {
  
  public final Connection cache;
  public final int slow;
  public final CacheKey cacheKey;
  
  public ExpireTask(String name, boolean flag, String url, boolean slow, Connection cache, int i, CacheKey cacheKey) {
    super(url, slow);
    this.cache = cache;
    this.slow = i;
    this.cacheKey = cacheKey;
  }
  
  @Override
  public long expire() {
    this.cache.observer.onExpire(this.slow, this.cacheKey);
    
    synchronized (cache) {
      cache.pendingIds.remove(this.slow);
    }
    
    return -1L;
  }
}
