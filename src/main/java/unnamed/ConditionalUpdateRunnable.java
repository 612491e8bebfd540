/*
 * Deferred task that re-applies the owner's helper state with false, skipped whenever the helper's
 * updating flag is set.
 */
package unnamed;

public class ConditionalUpdateRunnable implements Runnable {
    public final ExpandableHelper.Owner owner;

    public ConditionalUpdateRunnable(ExpandableHelper.Owner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!this.owner.helper.updating.get()) {
            this.owner.helper.applyState(false);
        }

    }
}
