/*
 * Task contract exposing a run action, a readiness check and a text label.
 */
package unnamed;

public interface TaskCallback {

    public abstract void run();

    public abstract boolean isReady();

    public abstract String getLabel();
}
