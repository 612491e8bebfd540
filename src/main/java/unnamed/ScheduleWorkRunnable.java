/*
 * When run, hands one work entry to the tracker's scheduler after logging its id at debug level.
 */
package unnamed;

/**
 * Runnable#run method for scheduling async work.
 */
public class ScheduleWorkRunnable implements Runnable
{
	public final WorkTracker workManager;
	public final WorkEntry workSpec;

	public ScheduleWorkRunnable(WorkTracker workManager_, WorkEntry workSpec_)
	{
		workManager = workManager_;
		workSpec = workSpec_;
	}

	@Override
	public void run()
	{
		Logger2.getInstance().debug(WorkTracker.TAG,
				String.format("Scheduling work %s", workSpec.id));
		workManager.scheduler.schedule(workSpec);
	}
}
