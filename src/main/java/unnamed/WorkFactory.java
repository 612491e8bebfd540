/*
 * Contract for making a delivery result from a request and transforming an analytics event.
 */
package unnamed;

public interface WorkFactory {
    DeliveryResult createWorker(DeliveryRequest params);
    AnalyticsEvent transformInput(AnalyticsEvent event);
}
