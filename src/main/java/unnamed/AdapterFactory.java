/*
 * Builds a JSON type adapter for a requested type from a converter.
 */
package unnamed;

public interface AdapterFactory {

    <T> JsonTypeAdapter<T> create(JsonConverter converter, TypeDescriptor<T> type);
}
