/*
 * A Runnable that calls hideLoading(true) on the held fragment each time it runs.
 */
package unnamed;

public final class SetVisibleRunnable
		implements Runnable
{
	public final VectorFragment fragment;

	public SetVisibleRunnable(VectorFragment paramVectorFragment)
	{
		this.fragment = paramVectorFragment;
	}

	@Override
	public final void run()
	{
		fragment.hideLoading(true);
	}
}
