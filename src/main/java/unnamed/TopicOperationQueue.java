/*
 * Reads topic operations saved as one comma-separated SharedPreferences string into an in-memory
 * deque, synchronizing on that deque while filling it.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/** Queue of topic operations persisted in SharedPreferences. */
public final class TopicOperationQueue {

  public final ArrayDeque<String> operations = new ArrayDeque<>();
  public final SharedPreferences preferences;
  public final String storageKey;
  public final String separator;
  public final Executor executor;

  public boolean dispatching = false;

  public static TopicOperationQueue load(
      SharedPreferences preferences, String storageKey, Executor executor) {
    // The constructor sets key and separator itself, so loading always reads the entry named
    // "topic_operation_queue" whatever storageKey is passed.
    TopicOperationQueue queue =
        new TopicOperationQueue(preferences, "topic_operation_queue", executor);
    synchronized (queue.operations) {
      queue.operations.clear();
      String serializedQueue = queue.preferences.getString(queue.storageKey, "");
      // A stored value with no comma is skipped whole; otherwise empty pieces are dropped, so
      // "a,b," loads a and b, while "a" alone loads nothing.
      if (!TextUtils.isEmpty(serializedQueue) && serializedQueue.contains(queue.separator)) {
        String[] topicOperations = serializedQueue.split(queue.separator, -1);
        for (String topicOpsString : topicOperations) {
          if (!TextUtils.isEmpty(topicOpsString)) {
            queue.operations.add(topicOpsString);
          }
        }
      }
    }
    return queue;
  }

  public TopicOperationQueue(
      SharedPreferences preferences, String storageKey, Executor executor) {
    this.preferences = preferences;
    this.storageKey = "topic_operation_queue";
    this.separator = ",";
    this.executor = executor;
  }

}
