/*
 * Success callback for a task yielding a TopicOperationHandler: when the messaging instance's
 * check passes and the handler's store has a next operation, it schedules a sync with zero delay
 * unless one is already scheduled or running.
 */
package unnamed;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;

public final class TokenSuccessListener implements OnSuccessListener<TopicOperationHandler> {
  public final FirebaseMessaging messaging;

  public TokenSuccessListener(FirebaseMessaging messaging) {
    this.messaging = messaging;
  }

  @Override
  public void onSuccess(TopicOperationHandler topicOperationHandler) {
    if (messaging.g.b()) {
      if (topicOperationHandler.store.getNextOperation() != null) {
        boolean syncScheduled;
        synchronized (topicOperationHandler) {
          syncScheduled = topicOperationHandler.syncScheduledOrRunning;
        }
        if (!syncScheduled) {
          topicOperationHandler.scheduleSync(0L);
        }
      }
    }
  }
}
