/*
 * Decides which heartbeat to report for a given SDK tag. It asks a HeartBeatController whether the
 * tag and the shared fire-global key are due, then combines the two answers into one result. The
 * controller is reached through a provider built in the constructor. getComponent registers a
 * factory that builds this class from the container's Context and its set of consumers.
 */
package unnamed;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HeartBeatInfoImpl implements HeartBeatInfo {

   /**
    * Every thread it creates gets the fixed name heartbeat-information-executor.
    */
   public static final ThreadFactory threadFactory = r -> {
      Thread ret = new Thread(r, "heartbeat-information-executor");
      return ret;
   };
   public Provider<HeartBeatController> storageProvider;

   public HeartBeatInfoImpl(final Context applicationContext,
                             final Set<HeartBeatConsumer> heartBeatConsumers) {
      // The controller lookup is wrapped in a lambda, so getInstance is not called while this
      // object is being constructed.
      final LazyProvider<HeartBeatController> heartBeatControllerProvider =
              new LazyProvider<>(
                      () -> HeartBeatController.getInstance(applicationContext));

      final ThreadPoolExecutor ex = new ThreadPoolExecutor(
              /* corePoolSize= */ 0, /* maximumPoolSize= */ 1,
              /* keepAliveTime= */ 30, TimeUnit.SECONDS,
              new LinkedBlockingQueue<>(),
              threadFactory);
      storageProvider = heartBeatControllerProvider;
   }

   public static Component<HeartBeatInfo> getComponent() {
      Component.Builder<HeartBeatInfo> builder = Component.builder(HeartBeatInfo.class);
      builder.addDependency(Dependency.required(Context.class));
      builder.addDependency(new Dependency(HeartBeatConsumer.class, 2, 0));
      builder.factory(container -> new HeartBeatInfoImpl(container.get(Context.class), container.setOf(HeartBeatConsumer.class)));
      return builder.build();
   }

   @Override
   public HeartBeatInfo.HeartBeatResult getHeartBeatResult(String tag) {
      long now = System.currentTimeMillis();
      boolean sdkHeartBeat = this.storageProvider.get().shouldSend(tag, now);
      boolean globalHeartBeat = false;
      HeartBeatController controller = this.storageProvider.get();
      synchronized (controller) {
         // Only the global check runs while holding the controller's lock.
         globalHeartBeat = controller.shouldSend("fire-global", now);
      }
      // Example: a due tag with a global key that is not due gives SDK; both due gives COMBINED;
      // neither gives NONE.
      if (sdkHeartBeat && globalHeartBeat) {
         return HeartBeatResult.COMBINED;
      } else if (globalHeartBeat) {
         return HeartBeatResult.GLOBAL;
      } else if (sdkHeartBeat) {
         return HeartBeatResult.SDK;
      } else {
         return HeartBeatResult.NONE;
      }
   }
}
