/*
 * Delivers a messaging intent and reports an Integer result as a Task, either by queueing it on a
 * shared ActionTask bound to the "com.google.firebase.MESSAGING_EVENT" action or by starting a
 * service. handleIntent first moves a base64 "gcm.rawData64" extra into a decoded "rawData" byte
 * array. It then takes the queue path only when the device and the app's target SDK are both at
 * least O (26) and flag bit 268435456 is clear on the intent. The shared ActionTask is created
 * once under lock and reused by every later queued call.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.annotation.concurrent.GuardedBy;

@KeepForSdk
public class MessagingIntentHandler {
  @GuardedBy("lock")
  public static ActionTask sharedInstance;

  public static final Object lock = new Object();

  public final Context context;
  public final Executor executor;

  public MessagingIntentHandler(Context context) {
    // Continuations run inline on whichever thread completed the previous step.
    this.executor = Runnable::run;
    this.context = context;
  }

  @KeepForSdk
  public Task<Integer> handleIntent(Intent intent) {
    // Flag 0 is Base64.DEFAULT, and the raw string extra is removed once the decoded bytes are
    // stored.
    String stringExtra = intent.getStringExtra("gcm.rawData64");
    if (stringExtra != null) {
      intent.putExtra("rawData", Base64.decode(stringExtra, 0));
      intent.removeExtra("gcm.rawData64");
    }

    boolean isOreoOrLater = PlatformVersion.isAtLeastO()
        && this.context.getApplicationInfo().targetSdkVersion >= 26;
    // If this bit is set, the intent takes the service path even on O and later.
    boolean isFromBackground = (intent.getFlags() & 268435456) == 0;
    if (isOreoOrLater && isFromBackground) {
      return enqueueIntent(this.context, intent);
    } else {
      return Tasks.call(this.executor, new StartServiceCallable(this.context, intent)).continueWithTask(this.executor, new StartServiceContinuation(this.context, intent));
    }
  }

  public static Task<Integer> enqueueIntent(Context context, Intent intent) {
    if (Log.isLoggable("FirebaseMessaging", 3)) {}
    ActionTask connection;
    // Holding the lock means only one ActionTask is ever created, even with concurrent callers, so
    // all queued requests share its queue and scheduler.
    synchronized (lock) {
      if (sharedInstance == null) {
        sharedInstance = new ActionTask(context, "com.google.firebase.MESSAGING_EVENT");
      }
      connection = sharedInstance;
    }

    Task task;
    // Holding the connection's monitor keeps adding the request and flushing the queue atomic with
    // respect to other callers.
    synchronized (connection) {
      if (Log.isLoggable("FirebaseMessaging", 3)) {}
      ActionTask.ActionTaskState request = new ActionTask.ActionTaskState(intent);
      ScheduledExecutorService scheduler = connection.executor;
      RequestTimeoutRunnable timeout = new RequestTimeoutRunnable(request);
      // Each request gets its own 9000 ms timeout on the connection's scheduler. ActionRunnable
      // receives that future and runs on the scheduler when the request's task completes.
      ScheduledFuture<?> schedule = scheduler.schedule(
          timeout,
          9000L,
          TimeUnit.MILLISECONDS);
      ActionRunnable action = new ActionRunnable(schedule);
      request.taskSource.getTask().addOnCompleteListener(scheduler, action);
      connection.pendingRequests.add(request);
      connection.flushQueue();
      task = request.taskSource.getTask();
    }
    // ResultContinuation turns the finished request task into the Integer result, running inline.
    return task.continueWith(Runnable::run, ResultContinuation.INSTANCE);
  }

  public static final Integer resultUnknown() throws Exception {
    return -1;
  }

  public static final Integer resultForbidden() throws Exception {
    return 403;
  }
}
