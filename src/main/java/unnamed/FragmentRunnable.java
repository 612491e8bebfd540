/*
 * Packages a deferred call as a Runnable: the constructor captures a callback, a fragment and a
 * signal, and run() casts the callback to FragmentManager$d and calls its a method with the
 * fragment and signal; any other callback type fails the cast with ClassCastException.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager$d;

/**
 * Hands the fragment and its signal to the fragment manager's transition callback.
 */
public class FragmentRunnable implements Runnable {
	public final FragmentTransitions.FragmentTransitionCallback callback;
	public final Fragment fragment;
	public final TransitionSignal transaction;

	public FragmentRunnable(FragmentTransitions.FragmentTransitionCallback callback, Fragment fragment, TransitionSignal transition) {
		this.callback = callback;
		this.fragment = fragment;
		this.transaction = transition;
	}

	@Override
	public void run() {
		((FragmentManager$d)callback).a(fragment, transaction);
	}
}
