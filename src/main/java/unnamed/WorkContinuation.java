/*
 * Wraps a list of work requests and their ids, with static helpers that walk parent continuations
 * to collect prerequisite ids and detect dependency cycles. The constructor shown fixes the policy
 * to KEEP and leaves name and parents null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WorkContinuation extends AbstractOperation {
    public static final String TAG = Logger2.tagFor("WorkContinuationImpl");

    public final PlaylistDao workManagerImpl;
    public final String name;
    public final ExistingWorkPolicy existingWorkPolicy;
    public final List<? extends WorkRequest> work;
    public final List<String> ids;
    public final List<String> allIds;
    public final List<WorkContinuation> parents;
    public boolean enqueued;
    public Operation parent;

    public WorkContinuation(PlaylistDao workManagerImpl, List<? extends WorkRequest> work) {
        this.workManagerImpl = workManagerImpl;
        this.name = null;
        this.existingWorkPolicy = ExistingWorkPolicy.KEEP;
        this.work = work;
        parents = null;

        // ids and allIds receive the same ids, in the order of the work list.
        ids = new ArrayList<>(this.work.size());
        allIds = new ArrayList<>();
        for (int i = 0; i < work.size(); i++) {
            String id = work.get(i).getId();
            ids.add(id);
            allIds.add(id);
        }
    }

    /**
     * Depth-first: this continuation's ids join the running path set, and if any direct parent
     * holds an id already on the path there is a cycle; otherwise each parent is searched in turn,
     * and on the way back these ids leave the set so sibling branches do not see them.
     */
    public static boolean hasCycle(WorkContinuation continuation, Set<String> prerequisites) {
        prerequisites.addAll(continuation.ids);
        Set<String> newIds = WorkContinuation.getAllPrerequisiteIds(continuation);
        for (String prerequisite : prerequisites) {
            if (newIds.contains(prerequisite)) {
                return true;
            }
        }

        List<WorkContinuation> parentContinuations = continuation.parents;

        if (parentContinuations != null && !parentContinuations.isEmpty()) {
            for (WorkContinuation parent : parentContinuations) {
                if (WorkContinuation.hasCycle(parent, prerequisites)) {
                    return true;
                }
            }
        }

        prerequisites.removeAll(continuation.ids);
        return false;
    }

    /**
     * Only direct parents' ids are collected, giving an empty set when parents is null; deeper
     * ancestors are reached through hasCycle's recursion.
     */
    public static Set<String> getAllPrerequisiteIds(WorkContinuation continuation) {
        Set<String> ids = new HashSet<>();
        List<WorkContinuation> parents = continuation.parents;

        if (parents != null && !parents.isEmpty()) {
            for (WorkContinuation parent : parents) {
                ids.addAll(parent.ids);
            }
        }

        return ids;
    }
}
