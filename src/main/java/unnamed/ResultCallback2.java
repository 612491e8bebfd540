/*
 * Callback receiving a result status, an analytics event and result keys.
 */
package unnamed;

public interface ResultCallback2 {
    void onResult(ResultStatus status, AnalyticsEvent event, ResultKeys keys);
}
