package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager$d;

/**
 * Passes the fragment and its companion value to the callback when run.
 */
public class RunnableCallback implements Runnable {
	public final FragmentManagerHolder.FragmentTransitionCallback callback;
	public final Fragment fragment;
	public final ca result;
	
	public RunnableCallback(FragmentManagerHolder.FragmentTransitionCallback callback, Fragment fragment, ca result) {
		this.callback = callback;
		this.fragment = fragment;
		this.result = result;
	}
	
	/**
	 * The callback must be a FragmentManager$d, or run throws ClassCastException. It receives the
	 * fragment and result exactly as given at construction.
	 */
	@Override
	public void run() {
		((FragmentManager$d) callback).a(fragment, result);
	}
}
