package unnamed;

import com.google.auto.value.AutoValue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * An event with a name, a source, two timestamps and a map of string parameters.
 */
@AutoValue
public abstract class AnalyticsEvent {

    /**
     * Every new builder gets its own empty mutable map, so putParameter works before any other
     * setter is called.
     */
    public static AnalyticsEvent.Builder builder() {
        AutoValue_AnalyticsEvent.Builder builder = new AutoValue_AnalyticsEvent.Builder();
        builder.parameters = new HashMap<String, String>();
        return builder;
    }

    /**
     * Retrieves the parameter for the specified key. If no value is present
     * for the key, returns "".
     */
    public final String getString(String key) {
      String value = ((AutoValue_AnalyticsEvent) this).parameters.get(key);
      return value == null ? "" : value;
    }

    /**
     * Retrieves the int value of the parameter for the specified key. If no value is
     * present for the key, returns 0.
     */
    public final int getInt(String key) {
      String value = ((AutoValue_AnalyticsEvent) this).parameters.get(key);
      // A stored value that is not a decimal int, such as "1.5", makes Integer.valueOf throw
      // NumberFormatException.
      return value == null ? 0 : Integer.valueOf(value);
    }

    /**
     * Builder for {@link AnalyticsEvent}.
     */
    @AutoValue.Builder
    public abstract static class Builder {

      /**
       * Sets the source for which the event comes from.
       */
      public abstract Builder setSource(EventSource source);

      /**
       * Sets the name for the event.
       */
      public abstract Builder setName(String name);

      public abstract Builder setDuration(long duration);

      public abstract Builder setTimestamp(long timestamp);

      public abstract Map<String, String> getParameters();

      /**
       * Add a key-value pair to the event parameters.
       */
      public final Builder putParameter(String key, String value) {
        // The map is changed in place, and putting an existing key replaces its earlier value.
        getParameters().put(key, value);
        return this;
      }

      /**
       * Builds the {@link AnalyticsEvent}.
       */
      public abstract AnalyticsEvent build();
    }

    /**
     * Gets an unmodifiable view of the parameters.
     */
    public final Map<String, String> getParameters() {
      // This is a read-only view of the event's map, not a copy.
      return Collections.unmodifiableMap(((AutoValue_AnalyticsEvent) this).parameters);
    }

    /**
     * Converts this event into a builder for {@link AnalyticsEvent}.
     */
    public Builder toBuilder() {
        AutoValue_AnalyticsEvent.Builder builder = new AutoValue_AnalyticsEvent.Builder();
        AutoValue_AnalyticsEvent event = (AutoValue_AnalyticsEvent) this;
        builder.setName(event.name);
        builder.code = event.code;
        builder.setSource(event.source);
        builder.setDuration(event.duration);
        builder.setTimestamp(event.timestamp);
        // The map is copied so that edits through the builder leave this event's parameters
        // unchanged.
        builder.parameters = new HashMap<>(event.parameters);
        return builder;
    }
}
