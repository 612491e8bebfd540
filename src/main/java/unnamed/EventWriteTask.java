/*
 * Defers writing one event: the writer, target and event are captured at construction, and create
 * passes them to writeEvent when the task is run.
 */
package unnamed;

/** Writes an event for its target when run. */
public final class EventWriteTask implements Provider2.Creator {

  public final WorkerService writer;
  public final WorkTagStore target;
  public final AnalyticsEvent event;

  public EventWriteTask(WorkerService writer, WorkTagStore target, AnalyticsEvent event) {
    this.writer = writer;
    this.target = target;
    this.event = event;
  }

  @Override
  public final Object create() {
    writer.writeEvent(target, event);
    // There is no result to hand back, so null is returned after the write.
    return null;
  }
}
