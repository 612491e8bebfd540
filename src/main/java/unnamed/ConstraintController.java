/*
 * Tracks which work specs have a given constraint and reports them to a listener when the tracked
 * value changes. replace rebuilds the matching id list, then either removes this controller from
 * its tracker or registers it, starting the tracker for its first listener, and finally reports
 * the current value. notifyListener casts the listener to ConstraintsNotifier and, under that
 * notifier's lock, reports every matching id as unmet when the value is null or constrained, or
 * otherwise only the ids the notifier says are met.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for controllers that observe constraint change events and notify white-listed
 * matching work ids when there is a change.
 *
 */
public abstract class ConstraintController<T> implements ConstraintObserver<T> {

    /**
     * Keys of the specs from the last replace call for which hasConstraint returned true; while
     * this is empty, notifyListener reports nothing.
     */
    public final List<String> matchingWorkIds = new ArrayList<>();
    public ConstraintTracker<T> tracker;
    public T value;
    public ConstraintListener listener;

    public ConstraintController(ConstraintTracker<T> tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onValueChanged(T value) {
        this.value = value;
        notifyListener(listener, value);
    }

    /**
     * @param newWorkSpecs work specs to match against this controller's constraint
     */
    public void replace(Iterable<FilterItem> newWorkSpecs) {
        matchingWorkIds.clear();
        for (FilterItem workSpec : newWorkSpecs) {
            if (hasConstraint(workSpec)) {
                matchingWorkIds.add(workSpec.key);
            }
        }

        if (matchingWorkIds.isEmpty()) {
            tracker.removeController(this);
        } else {
            ConstraintTracker<T> tracker = this.tracker;
            synchronized (tracker.lock) {
                // Registration and the first-listener start happen under the tracker's lock, and a
                // controller that add does not report as newly added gets no immediate
                // onValueChanged.
                if (tracker.listeners.add(this)) {
                    // the first listener starts tracking with the initial state
                    if (tracker.listeners.size() == 1) {
                        tracker.currentState = tracker.getInitialState();
                        Logger2.get().debug(ConstraintTracker.TAG, String.format("%s: initial state = %s", tracker.getClass().getSimpleName(), tracker.currentState));
                        tracker.startTracking();
                    }
                    onValueChanged(tracker.currentState);
                }
            }
        }

        // invoke callback with the current value right away
        notifyListener(listener, value);
    }

    public final void notifyListener(
            ConstraintListener listener,
            T value) {
        if (matchingWorkIds.isEmpty() || listener == null) {
            return;
        }
        // A null value counts as constrained, so until a real value arrives every matching id is
        // reported as not met.
        if (value == null || isConstrained(value)) {
            List<String> workIds = matchingWorkIds;
            // The cast requires the listener to be a ConstraintsNotifier; any other
            // ConstraintListener throws ClassCastException here.
            ConstraintsNotifier notifier = (ConstraintsNotifier) listener;
            synchronized (notifier.lock) {
                if (notifier.callback != null) {
                    notifier.callback.onConstraintsNotMet(workIds);
                }
            }
        } else {
            List<String> workIds = matchingWorkIds;
            ConstraintsNotifier notifier = (ConstraintsNotifier) listener;
            synchronized (notifier.lock) {
                // Only ids the notifier approves are collected, so onConstraintsMet may receive an
                // empty list.
                ArrayList<String> metIds = new ArrayList<>();
                for (String workId : workIds) {
                    if (notifier.areConstraintsMet(workId)) {
                        Logger2.get().debug(ConstraintsNotifier.TAG, String.format("Constraints met for %s", workId));
                        metIds.add(workId);
                    }
                }
                if (notifier.callback != null) {
                    notifier.callback.onConstraintsMet(metIds);
                }
            }
        }
    }

    public abstract boolean hasConstraint(FilterItem workSpec);

    public abstract boolean isConstrained(T value);

    public interface ConstraintListener {}
}
