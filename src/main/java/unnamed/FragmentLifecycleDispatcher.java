/*
 * Fans each fragment lifecycle event out to the listeners registered for one fragment manager,
 * after first handing the same event up through the n of the parent manager of the fragment held
 * in the manager's field s. Every dispatch method follows one pattern: read s, call the same-named
 * method on that n with true as the last argument, then walk the local callback records. The
 * onlyRecursive flag filters that walk. When it is true, only records created with recursive set
 * are called; when it is false, every record is called. The callbacks list is the only mutable
 * state, and every dispatch method reads it.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.concurrent.CopyOnWriteArrayList;

public class FragmentLifecycleDispatcher {
    /**
     * Passed as the first argument to every callback, and its s field decides whether an event is
     * also sent upward.
     */
    public final FragmentManager fragmentManager;
    /**
     * Copy-on-write list: each loop iterates a snapshot, so adding or removing records from inside
     * a callback neither throws ConcurrentModificationException nor changes the dispatch in
     * progress. Each mutation copies the array, which suits rare registration and frequent
     * dispatch.
     */
    public final CopyOnWriteArrayList<CallbackRecord> callbacks = new CopyOnWriteArrayList<>();

    public FragmentLifecycleDispatcher(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Pre-attach event. The upward call runs before the local loop, so handlers reached that way
     * see the event before this manager's own records do.
     */
    public void dispatchOnFragmentPreAttached(Fragment fragment,
                                              Bundle savedInstanceBundle,
                                              boolean onlyRecursive) {
        // When s is null there is no upward step, and the event stays with this manager's records.
        Fragment parent = this.fragmentManager.s;
        if (parent != null) {
            // The upward call always passes true, whatever this call's own onlyRecursive value
            // was.
            parent.getParentFragmentManager().n.dispatchOnFragmentPreAttached(fragment, savedInstanceBundle, true);
        }
        for (CallbackRecord record : callbacks) {
            // Example: with records A (recursive true) and B (recursive false), a call with
            // onlyRecursive true reaches A only; with false it reaches A, then B, in list order.
            if (onlyRecursive && !record.recursive) {
                continue;
            }
            record.callback.onFragmentPreAttached(this.fragmentManager, fragment, savedInstanceBundle);
        }
    }

    /**
     * Attach event, with the same upward-then-local order as every other method here.
     */
    public void dispatchOnFragmentAttached(Fragment fragment,
                                           boolean onlyRecursive) {
        Context context = this.fragmentManager.q.c;
        Fragment parent = this.fragmentManager.s;
        if (parent != null) {
            parent.getParentFragmentManager().n.dispatchOnFragmentAttached(fragment, true);
        }
        for (CallbackRecord record : callbacks) {
            if (onlyRecursive && !record.recursive) {
                continue;
            }
            record.callback.onFragmentAttached(this.fragmentManager, fragment);
        }
    }

    public void dispatchOnFragmentPreCreated(Fragment fragment,
                                             Bundle savedInstanceBundle,
                                             boolean onlyRecursive) {
        Fragment parent = this.fragmentManager.s;
        if (parent != null) {
            parent.getParentFragmentManager().n.dispatchOnFragmentPreCreated(fragment, savedInstanceBundle, true);
        }
        for (CallbackRecord record : callbacks) {
            if (onlyRecursive && !record.recursive) {
                continue;
            }
            record.callback.onFragmentPreCreated(this.fragmentManager, fragment, savedInstanceBundle);
        }
    }

    public void dispatchOnFragmentCreated(Fragment fragment,
                                          boolean onlyRecursive) {
        Fragment parent = this.fragmentManager.s;
        if (parent != null) {
            parent.getParentFragmentManager().n.dispatchOnFragmentCreated(fragment, true);
        }
        for (CallbackRecord record : callbacks) {
            if (onlyRecursive && !record.recursive) {
                continue;
            }
            record.callback.onFragmentCreated(this.fragmentManager, fragment);
        }
    }

    public void dispatchOnFragmentActivityCreated(Fragment fragment,
                                                  boolean onlyRecursive) {
        Fragment parent = this.fragmentManager.s;
        if (parent != null) {
            parent.getParentFragmentManager().n.dispatchOnFragmentActivityCreated(fragment, true);
        }
        for (CallbackRecord record : callbacks) {
            if (onlyRecursive && !record.recursive) {
                continue;
            }
            record.callback.onFragmentActivityCreated(this.fragmentManager, fragment);
        }
    }

    public void dispatchOnFragmentStarted(Fragment fragment,
                                          boolean onlyRecursive) {
        Fragment parent = this.fragmentManager.s;
        if (parent != null) {
            parent.getParentFragmentManager().n.dispatchOnFragmentStarted(fragment, true);
        }
        for (CallbackRecord record : callbacks) {
            if (onlyRecursive && !record.recursive) {
                continue;
            }
            record.callback.onFragmentStarted(this.fragmentManager, fragment);
        }
    }

    public void dispatchOnFragmentDetached(Fragment fragment,
                                           boolean onlyRecursive) {
        Context context = this.fragmentManager.q.c;
        Fragment parent = this.fragmentManager.s;
        if (parent != null) {
            parent.getParentFragmentManager().n.dispatchOnFragmentDetached(fragment, true);
        }
        for (CallbackRecord record : callbacks) {
            if (onlyRecursive && !record.recursive) {
                continue;
            }
            record.callback.onFragmentDetached(this.fragmentManager, fragment);
        }
    }

    /**
     * The bundle goes only into the upward call; local callbacks receive just the manager and the
     * fragment.
     */
    public void dispatchOnFragmentResumed(Fragment fragment,
                                          Bundle bundle, boolean onlyRecursive) {
        Fragment parent = this.fragmentManager.s;
        if (parent != null) {
            parent.getParentFragmentManager().n.dispatchOnFragmentResumed(fragment, bundle, true);
        }
        for (CallbackRecord record : callbacks) {
            if (onlyRecursive && !record.recursive) {
                continue;
            }
            record.callback.onFragmentResumed(this.fragmentManager, fragment);
        }
    }

    public void dispatchOnFragmentPaused(Fragment fragment,
                                         boolean onlyRecursive) {
        Fragment parent = this.fragmentManager.s;
        if (parent != null) {
            parent.getParentFragmentManager().n.dispatchOnFragmentPaused(fragment, true);
        }
        for (CallbackRecord record : callbacks) {
            if (onlyRecursive && !record.recursive) {
                continue;
            }
            record.callback.onFragmentPaused(this.fragmentManager, fragment);
        }
    }

    /**
     * outState is handed to each callback as the same Bundle reference, so anything a callback
     * writes into it ends up in the state the caller saves.
     */
    public void dispatchOnFragmentSaveInstanceState(Fragment fragment,
                                                    Bundle outState, boolean onlyRecursive) {
        Fragment parent = this.fragmentManager.s;
        if (parent != null) {
            parent.getParentFragmentManager().n.dispatchOnFragmentSaveInstanceState(fragment, outState, true);
        }
        for (CallbackRecord record : callbacks) {
            if (onlyRecursive && !record.recursive) {
                continue;
            }
            record.callback.onFragmentSaveInstanceState(this.fragmentManager, fragment, outState);
        }
    }

    public void dispatchOnFragmentStopped(Fragment fragment,
                                          boolean onlyRecursive) {
        Fragment parent = this.fragmentManager.s;
        if (parent != null) {
            parent.getParentFragmentManager().n.dispatchOnFragmentStopped(fragment, true);
        }
        for (CallbackRecord record : callbacks) {
            if (onlyRecursive && !record.recursive) {
                continue;
            }
            record.callback.onFragmentStopped(this.fragmentManager, fragment);
        }
    }

    public void dispatchOnFragmentDestroyed(Fragment fragment,
                                            boolean onlyRecursive) {
        Fragment parent = this.fragmentManager.s;
        if (parent != null) {
            parent.getParentFragmentManager().n.dispatchOnFragmentDestroyed(fragment, true);
        }
        for (CallbackRecord record : callbacks) {
            if (onlyRecursive && !record.recursive) {
                continue;
            }
            record.callback.onFragmentDestroyed(this.fragmentManager, fragment);
        }
    }

    /**
     * The view and saved state travel unchanged, both upward and to each local callback.
     */
    public void dispatchOnFragmentViewCreated(Fragment f, View v,
                                              Bundle savedInstanceState, boolean onlyRecursive) {
        Fragment parent = this.fragmentManager.s;
        if (parent != null) {
            parent.getParentFragmentManager().n.dispatchOnFragmentViewCreated(f, v, savedInstanceState, true);
        }
        for (CallbackRecord record : callbacks) {
            if (onlyRecursive && !record.recursive) {
                continue;
            }
            record.callback.onFragmentViewCreated(this.fragmentManager, f, v,
                    savedInstanceState);
        }
    }

    public void dispatchOnFragmentViewDestroyed(Fragment fragment,
                                                boolean onlyRecursive) {
        Fragment parent = this.fragmentManager.s;
        if (parent != null) {
            parent.getParentFragmentManager().n.dispatchOnFragmentViewDestroyed(fragment, true);
        }
        for (CallbackRecord record : callbacks) {
            if (onlyRecursive && !record.recursive) {
                continue;
            }
            record.callback.onFragmentViewDestroyed(this.fragmentManager, fragment);
        }
    }

    /**
     * Immutable pairing of a callback with its recursive flag. The flag is fixed at construction,
     * so changing whether a listener is recursive means replacing its record.
     */
    public static final class CallbackRecord {
        public final FragmentManager.k callback;
        /**
         * When false, the record is skipped whenever a dispatch runs with onlyRecursive true.
         */
        public final boolean recursive;

        public CallbackRecord(FragmentManager.k callback, boolean recursive) {
            this.callback = callback;
            this.recursive = recursive;
        }
    }
}
