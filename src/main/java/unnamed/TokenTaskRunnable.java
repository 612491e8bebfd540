/*
 * Calls messaging.b() when run and completes the task source with its result, or with the
 * exception it throws, so anything waiting on the task sees either outcome.
 */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

public final class TokenTaskRunnable implements Runnable
{
	public final FirebaseMessaging messaging;
	public final TaskCompletionSource taskSource;

	public TokenTaskRunnable(FirebaseMessaging messaging, TaskCompletionSource taskSource)
	{
		this.messaging = messaging;
		this.taskSource = taskSource;
	}

	@Override
	public void run()
	{
		try {
			taskSource.setResult(messaging.b());
		} catch (Exception e) {
			taskSource.setException(e);
		}
	}
}
