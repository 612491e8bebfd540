/*
 * Runnable that hands a list to TaskQueue.handleItems and then sets its handled flag; the flag
 * stays false if handleItems throws.
 */
package unnamed;

import java.util.List;

public class DeferredListDispatch implements Runnable {

    public final TaskQueue target;
    public final List items;

    public DeferredListDispatch(TaskQueue target, List items) {

        this.target = target;
        this.items = items;
    }

    @Override
    public void run() {

        this.target.handleItems(this.items);
        this.target.handled = true;
    }
}
