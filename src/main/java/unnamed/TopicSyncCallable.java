/*
 * Builds a TopicSync on demand from the injected messaging, options, helper and token store, and
 * pairs it with a TopicStore shared process-wide through a weak reference. When the store was
 * never made or has been collected, it is created from the com.google.android.gms.appid
 * preferences with its operation queue loaded. All of this runs under the TopicStore class lock,
 * so concurrent calls end up sharing one store.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;

public final class TopicSyncCallable implements Callable<TopicSync> {

  public final FirebaseMessaging firebaseMessaging;
  public final TopicOptions topicClient;
  public final GmsPackageHelper syncHelper;
  public final TopicTokenStore tokenStore;
  public final Context context;
  public final ScheduledExecutorService scheduler;

  public TopicSyncCallable(
      Context context,
      ScheduledExecutorService scheduler,
      FirebaseMessaging firebaseMessaging,
      TopicOptions topicClient,
      GmsPackageHelper gmsPackageHelper,
      TopicTokenStore tokenStore) {
    this.context = context;
    this.scheduler = scheduler;
    this.firebaseMessaging = firebaseMessaging;
    this.topicClient = topicClient;
    this.syncHelper = gmsPackageHelper;
    this.tokenStore = tokenStore;
  }

  @Override
  public TopicSync call() {
    TopicStore topicStore;
    synchronized (TopicStore.class) {
      // Reuse the shared store while it is still referenced elsewhere.
      if (TopicStore.instanceRef != null) {
        // get returns null once the store has been garbage-collected, which falls through to
        // rebuilding it below.
        topicStore = TopicStore.instanceRef.get();
      } else {
        topicStore = null;
      }
      if (topicStore == null) {
        SharedPreferences sharedPreferences =
            context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        topicStore = new TopicStore(sharedPreferences, scheduler);
        // The queue is loaded under the store's own monitor before the store is published in
        // instanceRef.
        synchronized (topicStore) {
          topicStore.operationQueue =
              PersistentQueue.load(topicStore.sharedPreferences, "topic_operation_queue", topicStore.executor);
        }
        TopicStore.instanceRef = new WeakReference<>(topicStore);
      }
    }
    return new TopicSync(
        firebaseMessaging, topicClient, syncHelper, topicStore, tokenStore, context, scheduler);
  }

}
