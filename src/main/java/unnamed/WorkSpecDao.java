/*
 * Declares storage of work specs keyed by AppKey, from creating them out of analytics events to
 * batch updates, deletion and counts; as a Closeable, implementations are released with close.
 */
package unnamed;

import java.io.Closeable;

public interface WorkSpecDao extends Closeable {
    Iterable<WorkSpec> getWorkSpecsForId(AppKey appId);

    void setLastEnqueuedTime(AppKey appId, long lastEnqueueTime);

    void update(Iterable<WorkSpec> workSpecs);

    Iterable<AppKey> getAllIds();

    void delete(Iterable<WorkSpec> workSpecs);

    WorkSpec insertOrGet(AppKey appId, AnalyticsEvent raw_event);

    boolean hasWorkSpec(AppKey appId);

    long getPeriodCount(AppKey appId);

    int count();
}
