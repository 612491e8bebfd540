/*
 * Groups two touch-event buffers and an entry buffer, each built with 256, and 32 entry slots.
 */
package unnamed;

public class RenderQueues {
    public SparseBuffer<TouchEvent> primaryQueue = new SparseBuffer<>(256);
    public SparseBuffer<TouchEvent> secondaryQueue = new SparseBuffer<>(256);
    public SparseBuffer<TouchEntry> entries = new SparseBuffer<>(256);
    public TouchEntry[] slots = new TouchEntry[32];
}
