/*
 * Holds the parts of a request queue: a cache, a network client, four network dispatcher slots,
 * two priority queues and a delivery that posts results on the main looper. add ties a request to
 * this queue and records it in the set of current requests. It then stamps the request with a
 * rising sequence number and routes it to the cache queue or the network queue by its shouldCache
 * flag.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {
    public final ResponseCache cache;
    public CacheDispatcher cacheDispatcher;
    public final ResponseDelivery delivery;
    public final NetworkClient network;
    public final NetworkDispatcher[] networkDispatchers;
    public final Set<QueuedRequest<?>> currentRequests = new HashSet();
    public final PriorityBlockingQueue<QueuedRequest<?>> cacheQueue = new PriorityBlockingQueue<>();
    public final PriorityBlockingQueue<QueuedRequest<?>> networkQueue = new PriorityBlockingQueue<>();
    public final List<RequestFinishedListener> finishedListeners = new ArrayList();
    public final AtomicInteger sequenceGenerator = new AtomicInteger();

    public interface RequestFinishedListener<T> {
        void onRequestFinished(QueuedRequest<T> request);
    }

    public RequestQueue(ResponseCache cache, NetworkClient network) {
        this.cache = cache;
        this.network = network;
        // Four slots, all null after construction.
        this.networkDispatchers = new NetworkDispatcher[4];
        this.delivery = new MainThreadDelivery(new Handler(Looper.getMainLooper()));
    }

    public <T> QueuedRequest<T> add(QueuedRequest<T> request) {
        request.requestQueue = this;
        // currentRequests is a plain HashSet, so adding to it is guarded by locking on the set
        // itself.
        synchronized (this.currentRequests) {
            this.currentRequests.add(request);
        }
        // incrementAndGet gives the first request 1 and the next 2, with no duplicates even across
        // threads.
        request.sequence = this.sequenceGenerator.incrementAndGet();
        request.addMarker("add-to-queue");
        if (request.shouldCache) {
            this.cacheQueue.add(request);
        } else {
            this.networkQueue.add(request);
        }
        return request;
    }
}
